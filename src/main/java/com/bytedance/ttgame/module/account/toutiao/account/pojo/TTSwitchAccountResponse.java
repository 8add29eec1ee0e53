/*
 * Holds an account-switch JSON reply. Gson fills data and message from the keys named in the
 * annotations, while the raw response object and the detailed error info sit beside them as plain
 * fields.
 */
package com.bytedance.ttgame.module.account.toutiao.account.pojo;

import androidx.annotation.Keep;

import com.bytedance.sdk.account.api.response.AuthSwitchResponse;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTDetailErrorInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Keep
public class TTSwitchAccountResponse {

    @SerializedName("data")
    public Data data;

    @SerializedName("message")
    public String message;

    public AuthSwitchResponse originResponse;
    public TTDetailErrorInfo detailErrorInfo;

    @Keep
    public class Data {
        @SerializedName("description")
        public String description;

        @SerializedName("captcha")
        public String captcha;

        @SerializedName("mobile")
        public String mobile;

        /**
         * Primitive, so it reads 0 when the key is missing from the JSON.
         */
        @SerializedName("error_code")
        public int error_code;

        @SerializedName("connects")
        public List<Map<String, String>> connects;
    }
}
