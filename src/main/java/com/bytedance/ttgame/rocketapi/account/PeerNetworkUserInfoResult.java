package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

/**
 * Login result on a poor network, with the user's sdk open id.
 */
@Keep
public class PeerNetworkUserInfoResult extends UserInfoResult {
    public String sdkOpenId;

    @Override
    public String toString() {
        return "PeerNetworkUserInfoResult{gsdkError=" + gsdkError + ", data=" + data
                + ", sdkOpenId='" + sdkOpenId + "'}";
    }
}
