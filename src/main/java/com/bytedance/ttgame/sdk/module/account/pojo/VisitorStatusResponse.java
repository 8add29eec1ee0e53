package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.BaseResponse;
import com.bytedance.ttgame.rocketapi.account.internal.VisitorStatusInfo;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of the guest-binding status query.
 */
@Keep
public class VisitorStatusResponse extends BaseResponse {
    @SerializedName("data")
    public VisitorStatusInfo data;
}
