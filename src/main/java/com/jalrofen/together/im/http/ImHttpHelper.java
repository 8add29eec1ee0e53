/*
 * Connects the IM SDK's HTTP requests to the app's Retrofit networking. send turns an HttpRequest
 * into a POST with Accept, environment and xtt headers, enqueues it, and passes the outcome back
 * to the HttpCallback. Success is reported only when the raw response is marked successful and its
 * body can be read. Unsuccessful statuses, a missing response, read errors and transport errors
 * all end in callback.onFailure. Results are handled in onAsyncResponse; onResponse and
 * onAsyncPreRequest do nothing. readBytes drains the response stream into a byte array and closes
 * it.
 */
package com.jalrofen.together.im.http;

import android.util.Pair;

import com.bytedance.im.core.engine.request.http.HttpCallback;
import com.bytedance.im.core.engine.request.http.HttpRequest;
import com.bytedance.im.core.engine.request.http.HttpResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImHttpHelper {

    private final static String TAG = CommonUtil.addAppPrefix("IMHttpHelper");

    /**
     * 处理http消息的发送
     * @param request
     * @param callback
     */
    public static void send(HttpRequest request, final HttpCallback callback) {
        // A null request is dropped and the callback is never called.
        if (request == null) {
            return;
        }

        // A new Retrofit instance is created per send, with the request URL as the base URL; the same
        // value is also the @Url of the post.
        IMHttpApi api = ModuleManager.INSTANCE.getService(IRetrofitService.class)
            .createNewRetrofit(request.getUrl())
            .create(IMHttpApi.class);

        List<Header> headerList = new ArrayList<>();
        // The content type serves both as the Accept header and as the MIME type of the request body.
        headerList.add(new Header("Accept", request.getContentType()));

        // The environment header and the xtt header are each added only when their helper returns
        // a pair.
        Pair<String, String> commonHeader = IMUtils.getEnvHeader();
        if (commonHeader != null) {
            headerList.add(new Header(commonHeader.first, commonHeader.second));
        }

        Pair<String, String> xttHeader = HamletEnvironment.getXttEnvHeader();
        if (xttHeader != null) {
            headerList.add(new Header(xttHeader.first, xttHeader.second));
        }

        api.doPost(request.getUrl(), headerList, new TypedByteArray(request.getContentType(), request.getBody()))
            .enqueue(new ExpandCallback<TypedInput>() {
                @Override
                public void onAsyncPreRequest(RequestBuilder requestBuilder) {

                }

                @Override
                public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> ssResponse) {

                }

                @Override
                public void onAsyncResponse(final Call<TypedInput> call, final SsResponse<TypedInput> ssResponse) {
                    // With no callback there is nowhere to deliver a result, so the body is not
                    // read.
                    if (callback == null) {
                        return;
                    }
                    if (ssResponse == null || ssResponse.raw() == null) {
                        // A missing response goes through this callback's own onFailure, which
                        // wraps a null throwable and reports status 400.
                        onFailure(call, null);
                        return;
                    }

                    final Response response = ssResponse.raw();

                    if (!response.isSuccessful()) {
                        // HTTP errors keep the real status code and reason; the same two empty
                        // strings are passed as on every other callback path.
                        callback.onFailure(new Exception(response.getReason()), "", "", response.getStatus());
                        return;
                    }

                    // May be null if the body is missing; a read error is reported through
                    // onFailure instead of as a success.
                    byte[] body = readBytes(ssResponse.body());
                    // readBytes returns null both when there is no body and when reading fails.
                    // Checking body() again tells the two apart, so a missing body still counts as
                    // success with a null body.
                    if (body == null && ssResponse.body() != null) {
                        onFailure(call, new IOException("response body read failed"));
                        return;
                    }

                    final HttpResponse result = new HttpResponse.Builder()
                            .setStatus(response.getStatus())
                            .setReason(response.getReason())
                            .setBody(body)
                            .build();

                    callback.onSuccess(result, "", "", response.getStatus());
                }

                @Override
                public void onFailure(Call<TypedInput> call, Throwable throwable) {
                    if (callback != null) {
                        // A transport failure has no HTTP status, so the fixed code 400 is used.
                        callback.onFailure(new Exception(throwable), "", "", 400);
                    }
                }
            });
    }

    /**
     * Copies the whole stream in 1 KB chunks. Returns null for null input, or after logging any
     * exception. Each stream is closed in the finally block inside its own try, so a failure
     * closing one does not skip the other.
     */
    private static byte[] readBytes(TypedInput typedInput) {
        if (typedInput == null) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        InputStream is = null;

        try {
            byte[] buf = new byte[1024];
            int len;
            is = typedInput.in();
            baos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            buf = baos.toByteArray();

            return buf;
        } catch (Exception e) {
            HamletLogUtil.eWithThrowable(TAG, "toByteArray", e);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
