// Stand-in for the ByteDance TTNet library: the HTTP client of its Retrofit, here sending every request
// over OkHttp. When the system property "loopback.server" holds a base URL (e.g. http://127.0.0.1:8080),
// every request goes to that server instead of the host the code named; the original host travels in
// the X-Forwarded-Host header.
package com.bytedance.ttnet.retrofit;

import com.bytedance.frameworks.baselib.network.http.b;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;
import okio.Buffer;

public class c implements Client {
    /** System property naming the server that receives every request (scheme, host and port). */
    public static final String LOOPBACK_SERVER_PROPERTY = "loopback.server";

    private static final OkHttpClient OK_HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    @Override
    public Response execute(Request request) throws IOException {
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            throw new IOException("Malformed URL: " + request.getUrl());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        String server = System.getProperty(LOOPBACK_SERVER_PROPERTY);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target != null) {
            builder.header("X-Forwarded-Host", url.host());
            url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        builder.url(url);
        for (Header header : request.getHeaders()) {
            if (header.getName() != null && header.getValue() != null) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        builder.method(request.getMethod(), body(request));
        Call call = OK_HTTP.newCall(builder.build());
        Object extraInfo = request.getExtraInfo();
        if (extraInfo instanceof b && ((b) extraInfo).protect_timeout > 0) {
            call.timeout().timeout(((b) extraInfo).protect_timeout, TimeUnit.MILLISECONDS);
        }
        try (okhttp3.Response response = call.execute()) {
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            ResponseBody responseBody = response.body();
            TypedByteArray typedBody = null;
            if (responseBody != null) {
                MediaType type = responseBody.contentType();
                typedBody = new TypedByteArray(type == null ? null : type.toString(), responseBody.bytes());
            }
            return new Response(request.getUrl(), response.code(), response.message(), headers, typedBody);
        }
    }

    private static RequestBody body(Request request) throws IOException {
        TypedOutput output = request.getBody();
        if (output == null) {
            return HttpMethod.requiresRequestBody(request.getMethod()) ? RequestBody.create(new byte[0], null) : null;
        }
        Buffer buffer = new Buffer();
        output.writeTo(buffer.outputStream());
        return RequestBody.create(buffer.readByteArray(), output.mimeType() == null ? null : MediaType.parse(output.mimeType()));
    }
}
