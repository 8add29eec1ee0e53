/*
 * Sends GET or POST requests through a service built from the IHttpNetworkApi interface, after
 * turning the query and header maps into string form. A callbackId of -1 runs the call on the
 * calling thread and returns the body bytes. Any other id enqueues the call and returns 0 at once;
 * ResponseCallback later stores the status code and body, or the failure message, through
 * CachePreferences under that id. Callers therefore get a byte[], the Integer 0 or the String
 * "Exception occurred", and must check the type.
 */
package com.bytedance.gameprotect;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpNetworkUtils {
    public static Object get(long callbackId, @NonNull String url, @Nullable Map<String, Object> queryParams, @Nullable Map<String, Object> headers) {
        // Null maps become empty, so toStringMap and toHeaders can iterate without checks.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }

        if (headers == null) {
            headers = new HashMap<>();
        }

        try {
            // The pair's first element is handed to d_2.a together with the interface class, and
            // its second element becomes the @Url argument of the request.
            Pair<String, String> pair = com.bytedance.frameworks.baselib.network.http.util.p.b(url, null);
            String urlPrefix = pair.first;
            String urlSuffix = pair.second;
            Call<TypedInput> call = com.bytedance.ttnet.utils.d_2.a(urlPrefix, IHttpNetworkApi.class).doGet(urlSuffix, toStringMap(queryParams), toHeaders(headers), false);
            // -1 marks a synchronous call. For example, id 7 enqueues the call, returns 0, and the
            // result later appears under key 7.
            if (callbackId != -1) {
                call.enqueue(new ResponseCallback(callbackId));
                return 0;
            } else {
                SsResponse<TypedInput> response = call.execute();
                // A response that is not successful falls through to the error string. So does any
                // exception, including a null query or header value hit in toStringMap or
                // toHeaders.
                if (response.isSuccessful()) {
                    return readBytes(response.body());
                }
            }
        } catch (Exception e) {
        }

        return "Exception occurred";
    }

    public static Object post(long callbackId, @NonNull String url, @NonNull byte[] data, @Nullable Map<String, Object> queryParams, @Nullable Map<String, Object> headers) {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }

        if (headers == null) {
            headers = new HashMap<>();
        }

        try {
            Pair<String, String> pair = com.bytedance.frameworks.baselib.network.http.util.p.b(url, null);
            String urlPrefix = pair.first;
            String urlSuffix = pair.second;
            TypedByteArray body = new TypedByteArray("application/octet-stream", data);
            Call<TypedInput> call = com.bytedance.ttnet.utils.d_2.a(urlPrefix, IHttpNetworkApi.class).doPost(urlSuffix, body, toStringMap(queryParams), toHeaders(headers), false);
            if (callbackId != -1) {
                call.enqueue(new ResponseCallback(callbackId));
                return 0;
            } else {
                SsResponse<TypedInput> response = call.execute();
                if (response.isSuccessful()) {
                    return readBytes(response.body());
                }
            }
        } catch (Exception e) {
        }

        return "Exception occurred";
    }

    /**
     * Turns each value into its toString form for the encoded query map. A null value throws
     * NullPointerException, which get and post catch.
     */
    private static Map<String, String> toStringMap(Map<String, Object> queryParams) {
        Map<String, String> map = new HashMap<>();

        for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }

        return map;
    }

    /**
     * Retrofit-style service whose annotations map the relative path, query map, header list and
     * common-param flag onto a request. The POST variant also sends the byte body.
     */
    interface IHttpNetworkApi {
        @GET
        Call<TypedInput> doGet(@Url String url, @QueryMap(encode = true) Map<String, String> queryParams, @HeaderList List<Header> headers, @AddCommonParam boolean addCommonParam);

        @POST
        Call<TypedInput> doPost(@Url String url, @Body TypedByteArray typedByteArray, @QueryMap(encode = true) Map<String, String> queryParams, @HeaderList List<Header> headers, @AddCommonParam boolean addCommonParam);
    }

    /**
     * Copies each entry into a Header using the value's toString, in map iteration order. A null
     * map yields an empty list.
     */
    @NonNull
    private static List<Header> toHeaders(@Nullable Map<String, Object> headers) {
        if (headers == null) {
            return new ArrayList<>();
        }

        List<Header> headerList = new ArrayList<>(headers.size());

        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            headerList.add(new Header(entry.getKey(), entry.getValue().toString()));
        }

        return headerList;
    }

    /**
     * Drains the stream in 4096-byte chunks into memory until read returns zero or -1. The input
     * stream is closed even when reading fails.
     */
    private static byte[] readBytes(@NonNull TypedInput typedInput) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = typedInput.in();

        int bytesRead = 0;
        byte[] buffer = new byte[4096];

        try {
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            inputStream.close();
        }

        outputStream.flush();
        outputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * Completion handler for enqueued calls. It keeps only the callbackId, and it hands results on
     * through CachePreferences keyed by that id.
     */
    static class ResponseCallback implements ExpandCallback<TypedInput> {
        private long callbackId;

        ResponseCallback(long callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onAsyncPreRequest(RequestBuilder requestBuilder) {

        }

        @Override
        public void onAsyncResponse(Call<TypedInput> call, SsResponse<TypedInput> ssResponse) {
            // bytes stays null if reading the body fails, and that null is saved along with the
            // status code.
            byte[] bytes = null;

            try {
                // Unsuccessful responses store the error body instead, so the caller can read the
                // server's error payload.
                bytes = readBytes(ssResponse.isSuccessful() ? ssResponse.body() : ssResponse.errorBody());
            } catch (IOException e) {
            }

            CachePreferences.saveResponse(callbackId, String.valueOf(ssResponse.code()), bytes);
        }

        @Override
        public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> ssResponse) {

        }

        @Override
        public void onFailure(Call<TypedInput> call, Throwable throwable) {
            // Transport failures store only the throwable's message, with no status code.
            CachePreferences.saveError(callbackId, throwable.getMessage());
        }
    }
}
