package com.bytedance.geckox.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.utils.BufferQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The updater's HTTP through the app's network library.
 */
public class DefaultNetWork implements INetWork {

    interface Api {
        @POST
        Call<TypedInput> post(@Url String url, @Body TypedOutput body);

        @GET
        Call<TypedInput> get(@Url String url);
    }

    private static Api api(String url) {
        return BufferQueue.createService(baseOf(url), Api.class);
    }

    private static String baseOf(String url) {
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        return slash < 0 ? url : url.substring(0, slash);
    }

    @Override
    public Response doPost(String url, String json) throws Exception {
        SsResponse<TypedInput> response = api(url).post(url,
                new TypedByteArray("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8))).execute();
        TypedInput body = response.isSuccessful() ? response.body() : response.errorBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (body != null) {
            try (InputStream in = body.in()) {
                copy(in, bytes);
            }
        }
        return new Response(response.code(), bytes.toString("UTF-8"));
    }

    @Override
    public void downloadFile(String url, File destination) throws Exception {
        SsResponse<TypedInput> response = api(url).get(url).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("download " + url + " http " + response.code());
        }
        destination.getParentFile().mkdirs();
        try (InputStream in = response.body().in(); OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
