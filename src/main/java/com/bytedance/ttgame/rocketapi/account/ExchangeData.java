package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * What an exchanged authorization code gives: the user's sdk open id, access token and store
 * region.
 */
@Keep
public class ExchangeData {
    @SerializedName("sdk_open_id")
    public String sdkOpenId;
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("store_region")
    public String storeRegion;
}
