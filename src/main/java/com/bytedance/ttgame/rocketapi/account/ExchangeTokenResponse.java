package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer of the access-token exchange; code 0 is success.
 */
@Keep
public class ExchangeTokenResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ExchangeData data;

    public boolean isSuccess() {
        return code == 0;
    }
}
