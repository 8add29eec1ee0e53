package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.google.gson.JsonObject;

/**
 * Fetches the url auth rules of the app's deployment.
 */
public interface NewAuthRequestApi {
    @POST("/jsbridge/auth")
    Call<String> requesAuthInfo(@Body JsonObject params);
}
