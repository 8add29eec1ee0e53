/*
 * Result of the cloud-game latest-user-info query: an error, the user type, a token and whether
 * the info came from the passport.
 */
package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

@Keep
public class LatestUserInfoForCloudGame {

    public GSDKError gsdkError;

    public int userType;

    public String token;

    /**
     * Left out of toString, so logged output does not show this flag.
     */
    public boolean isFromPassport;

    @Override
    public String toString() {
        return "LatestUserInfoForCloudGame{" +
                "gsdkError=" + gsdkError +
                ", userType=" + userType +
                ", token=" + token +
                '}';
    }
}
