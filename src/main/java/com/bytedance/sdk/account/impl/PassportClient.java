package com.bytedance.sdk.account.impl;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.sdk.account.api.call.BaseApiCallback;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the passport requests to the passport host over HTTP. The passport answers
 * {"message": "success" | "error", "data": {...}}; a failed answer's data holds "error_code" and
 * "description". Callbacks run on the main thread.
 */
public final class PassportClient {
    /** Error code of a request that got no answer (no connection, timeout). */
    public static final int NETWORK_ERROR = -12;

    private static volatile String host = "https://passport.example";

    private PassportClient() {
    }

    /** The passport host (scheme and host) requests go to. */
    public static void setHost(String passportHost) {
        if (passportHost != null && !passportHost.isEmpty()) {
            host = passportHost.startsWith("http") ? passportHost : "https://" + passportHost;
        }
    }

    interface PassportApi {
        @FormUrlEncoded
        @POST
        Call<JsonObject> post(@Url String url, @FieldMap Map<String, String> params);

        @GET
        Call<JsonObject> get(@Url String url, @QueryMap Map<String, String> params);
    }

    /** Makes the answer object of one request kind. */
    public interface ResponseFactory<R extends BaseApiResponse> {
        R create(boolean success);

        /** Reads the request's result from the answer's data into the response. */
        default void fill(R response, JSONObject data) {
        }
    }

    private static PassportApi api() {
        return com.bytedance.ttnet.utils.d_2.a(host, PassportApi.class);
    }

    private static Map<String, String> clean(Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return map;
    }

    public static <R extends BaseApiResponse> void post(String path, Map<String, String> params, ResponseFactory<R> factory, BaseApiCallback<? super R> callback) {
        send(api().post(host + path, clean(params)), factory, callback);
    }

    public static <R extends BaseApiResponse> void get(String path, Map<String, String> params, ResponseFactory<R> factory, BaseApiCallback<? super R> callback) {
        send(api().get(host + path, clean(params)), factory, callback);
    }

    private static <R extends BaseApiResponse> void send(Call<JsonObject> call, ResponseFactory<R> factory, BaseApiCallback<? super R> callback) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, SsResponse<JsonObject> response) {
                if (callback != null) {
                    callback.onResponse(parse(response, factory));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                R failed = factory.create(false);
                failed.error = NETWORK_ERROR;
                failed.errorMsg = t == null ? "" : String.valueOf(t.getMessage());
                failed.mDetailErrorMsg = failed.errorMsg;
                if (callback != null) {
                    callback.onResponse(failed);
                }
            }
        });
    }

    private static <R extends BaseApiResponse> R parse(SsResponse<JsonObject> response, ResponseFactory<R> factory) {
        JSONObject body = null;
        if (response != null && response.isSuccessful() && response.body() != null) {
            try {
                body = new JSONObject(response.body().toString());
            } catch (JSONException e) {
                body = null;
            }
        }
        boolean success = body != null && "success".equals(body.optString("message"));
        R result = factory.create(success);
        JSONObject data = body == null ? null : body.optJSONObject("data");
        result.rawData = data;
        result.logId = logId(response, body);
        if (success) {
            factory.fill(result, data == null ? new JSONObject() : data);
        } else if (data != null) {
            result.error = data.optInt("error_code", NETWORK_ERROR);
            result.errorMsg = data.optString("description");
            result.mDetailErrorCode = data.optInt("detail_error_code", result.error);
            result.mDetailErrorMsg = data.optString("detail_error_message", result.errorMsg);
        } else {
            result.error = response == null ? NETWORK_ERROR : -response.code();
            result.errorMsg = response == null ? "" : "http " + response.code();
        }
        return result;
    }

    private static String logId(SsResponse<JsonObject> response, JSONObject body) {
        if (response != null && response.headers() != null) {
            for (Header header : response.headers()) {
                if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                    return header.getValue();
                }
            }
        }
        return body == null ? null : body.optString("log_id", null);
    }
}
