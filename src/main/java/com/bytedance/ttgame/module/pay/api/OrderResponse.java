/*
 * Gson-mapped order reply where only code 0 counts as success; the setters return this, so a reply
 * can be built in one chain such as setCode(0).setMessage(text).
 */
package com.bytedance.ttgame.module.pay.api;

import com.bytedance.ttgame.base.GSDKError;
import com.google.gson.annotations.SerializedName;

public class OrderResponse {
    @SerializedName("code") public int code;
    @SerializedName("message") public String msg;
    /**
     * The JSON key data lands in encryptMessage.
     */
    @SerializedName("data") public String encryptMessage;
    @SerializedName("payInfo") public String payInfo;
    @SerializedName("gsdk_error") public GSDKError gsdkError;

    public boolean isSuccess() {
        return code == 0;
    }

    public OrderResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public OrderResponse setMessage(String msg) {
        this.msg = msg;
        return this;
    }

}
