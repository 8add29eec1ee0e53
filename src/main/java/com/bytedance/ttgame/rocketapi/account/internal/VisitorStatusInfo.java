package com.bytedance.ttgame.rocketapi.account.internal;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Whether this device's guest account is bound to a platform account, and to which.
 */
@Keep
public class VisitorStatusInfo {
    @SerializedName("bind_status")
    public boolean bindStatus;
    @SerializedName("bind_type")
    public int bindType;
    @SerializedName("bind_user_id")
    public String bindUserId;
}
