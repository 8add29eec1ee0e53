package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

/**
 * The last logged-in user with its sdk open id and access token.
 */
@Keep
public class LatestUserInfo {
    public String sdkOpenId;
    public String token;
    public GameUserInfo gameUserInfo;
}
