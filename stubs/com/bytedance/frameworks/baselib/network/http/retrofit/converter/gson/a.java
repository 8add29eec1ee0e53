// Stand-in for the ByteDance network base library: Gson converters for Retrofit bodies.
package com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public final class a extends Converter.Factory {
    private final Gson gson;

    private a(Gson gson) {
        this.gson = gson;
    }

    public static a a(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new a(gson);
    }

    /** An empty body gives null; anything else must be JSON of that type. */
    @Override
    public Converter<TypedInput, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return value -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = value.in()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            String json = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return json.trim().isEmpty() ? null : gson.fromJson(json, type);
        };
    }

    @Override
    public Converter<?, TypedOutput> requestBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return value -> new TypedByteArray("application/json; charset=UTF-8",
                gson.toJson(value, type).getBytes(StandardCharsets.UTF_8));
    }
}
