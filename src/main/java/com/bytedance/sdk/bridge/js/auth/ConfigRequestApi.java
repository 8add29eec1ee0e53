package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * Fetches the call/info/event lists of a partner domain and client id.
 */
public interface ConfigRequestApi {
    @GET("/jsbridge/config")
    Call<String> getConfig(@QueryMap Map<String, String> params);
}
