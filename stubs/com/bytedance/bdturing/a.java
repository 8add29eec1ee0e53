// Stand-in for the BdTuring captcha service. The verification "dialog" sends the challenge to the
// verification server (over the HTTP stand-in, so to the loopback server) and reports success when
// the server answers {"result": "pass"}, failure otherwise.
package com.bytedance.bdturing;

import android.app.Activity;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static final a INSTANCE = new a();
    private static final String VERIFY_HOST = "https://verify.example";

    public c config;

    interface VerifyApi {
        @FormUrlEncoded
        @POST("/captcha/verify")
        Call<JsonObject> verify(@FieldMap Map<String, String> params);
    }

    public static a getInstance() {
        return INSTANCE;
    }

    public a init(c verifyConfig) {
        config = verifyConfig;
        return this;
    }

    public void showVerifyDialog(Activity activity, int type, final b callback) {
        Map<String, String> params = new HashMap<>();
        params.put("challenge_code", String.valueOf(config == null ? 0 : config.getChallengeCode()));
        params.put("app_id", config == null ? null : config.appId);
        params.put("device_id", config == null ? null : config.deviceId);
        params.put("type", String.valueOf(type));
        params.values().removeIf(v -> v == null);
        com.bytedance.ttnet.utils.d_2.a(VERIFY_HOST, VerifyApi.class).verify(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, SsResponse<JsonObject> response) {
                JSONObject body = null;
                try {
                    body = response.body() == null ? null : new JSONObject(response.body().toString());
                } catch (JSONException e) {
                    body = null;
                }
                if (body != null && "pass".equals(body.optString("result"))) {
                    callback.onSuccess(0, body);
                } else {
                    callback.onFail(body == null ? -1 : body.optInt("code", -1), body);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(-1, null);
            }
        });
    }
}
