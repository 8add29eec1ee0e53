// Stand-in for the passport's CN user profile: name, screen name and avatar of the user data.
package com.ss.android.account;

import org.json.JSONObject;

public class c extends com.bytedance.sdk.account.user.PassportUser {
    public final String screenName;
    private final String userName;
    private final String avatarUrl;

    public c(JSONObject data) {
        super(data);
        screenName = getRawData().optString("screen_name");
        userName = getRawData().optString("name");
        avatarUrl = getRawData().optString("avatar_url");
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
