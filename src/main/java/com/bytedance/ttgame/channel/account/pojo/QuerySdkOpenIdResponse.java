package com.bytedance.ttgame.channel.account.pojo;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of the sdk-open-id query.
 */
@Keep
public class QuerySdkOpenIdResponse extends BaseResponse {
    @SerializedName("data")
    public Data data;

    @Keep
    public static class Data {
        @SerializedName("sdk_open_id")
        public String sdkOpenId;
    }
}
