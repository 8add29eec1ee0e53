package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

/**
 * A third-party account bound to the user.
 */
@Keep
public class ExtraBindData {
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
    public String eternalAvatar;

    @Override
    public String toString() {
        return "ExtraBindData{user_type=" + user_type + ", userId=" + userId + ", nickname='" + nickname
                + "', avatar_url='" + avatar_url + "', eternalAvatar='" + eternalAvatar + "'}";
    }
}
