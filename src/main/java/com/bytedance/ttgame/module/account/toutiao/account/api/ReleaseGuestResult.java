package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of releasing the guest account: data.is_visitor tells whether the account was a
 * guest, which is then logged out on the device; user_info is the account that remains.
 */
@Keep
public class ReleaseGuestResult extends BaseResponse {
    @SerializedName("data")
    public Data data;

    public GSDKError gsdkError;

    @Keep
    public static class Data {
        @SerializedName("is_visitor")
        public boolean is_visitor;

        /** The account the device is on after the release, when it is no longer a guest. */
        @SerializedName("user_info")
        public UserInfoData userInfo;
    }
}
