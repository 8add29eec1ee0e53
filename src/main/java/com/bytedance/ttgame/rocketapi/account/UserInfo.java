package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

/**
 * The logged-in user: the game access token and the account details.
 */
@Keep
public class UserInfo {
    private String token;
    private ExtraData extraData;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "UserInfo{token='" + token + "', extraData=" + extraData + '}';
    }
}
