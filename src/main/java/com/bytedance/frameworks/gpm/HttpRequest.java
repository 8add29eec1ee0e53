package com.bytedance.frameworks.gpm;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.utils.BufferQueue;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The HTTP the native sampler asks for (its reports, its settings), through the app's HTTP client.
 */
class HttpRequest {
    interface Api {
        @GET
        Call<TypedInput> get(@Url String url, @HeaderList List<Header> headers);

        @POST
        Call<TypedInput> post(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);
    }

    /**
     * header is a JSON object of header names and values; the answer is
     * {"code": http status (-1 on failure), "response": body text}.
     */
    static String Sync(String url, String method, String header, String body) {
        JSONObject result = new JSONObject();
        try {
            List<Header> headers = new ArrayList<>();
            if (header != null && !header.isEmpty()) {
                JSONObject json = new JSONObject(header);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    headers.add(new Header(name, json.optString(name)));
                }
            }
            int slash = url.indexOf('/', url.indexOf("://") + 3);
            Api api = BufferQueue.createService(slash < 0 ? url : url.substring(0, slash), Api.class);
            SsResponse<TypedInput> response = "POST".equalsIgnoreCase(method)
                    ? api.post(url, headers, new TypedByteArray("application/json; charset=utf-8",
                    (body == null ? "" : body).getBytes(StandardCharsets.UTF_8))).execute()
                    : api.get(url, headers).execute();
            TypedInput input = response.isSuccessful() ? response.body() : response.errorBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (input != null) {
                try (InputStream in = input.in()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            result.put("code", response.code());
            result.put("response", bytes.toString("UTF-8"));
        } catch (Exception e) {
            try {
                result.put("code", -1);
                result.put("response", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        return result.toString();
    }
}
