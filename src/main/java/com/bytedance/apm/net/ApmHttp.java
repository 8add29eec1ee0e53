package com.bytedance.apm.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.utils.BufferQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The monitor's HTTP posts, through the app's HTTP client.
 */
public final class ApmHttp {
    interface Api {
        @POST
        Call<TypedInput> post(@Url String url, @Body TypedOutput body);
    }

    private ApmHttp() {
    }

    /** The body of a successful answer; throws on a failed one. */
    public static String post(String url, String contentType, byte[] body) throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        Api api = BufferQueue.createService(slash < 0 ? url : url.substring(0, slash), Api.class);
        SsResponse<TypedInput> response;
        try {
            response = api.post(url, new TypedByteArray(contentType, body)).execute();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (!response.isSuccessful()) {
            throw new IOException("http " + response.code() + " for " + url);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (response.body() != null) {
            try (InputStream in = response.body().in()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        return bytes.toString("UTF-8");
    }
}
