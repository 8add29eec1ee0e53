/*
 * Public-field record for one linked account: type, user id, nickname and two avatar strings.
 * TTUserInfo converts it to and from ConnectInfoData, and neither direction carries eternalAvatar.
 */
package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.NonNull;

public class TTBindInfo {
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
    public String eternalAvatar;

    @Override
    @NonNull
    public String toString() {
        return "TTBindInfo{" +
                "user_type=" + user_type +
                ", userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", eternalAvatar='" + eternalAvatar + '\'' +
                '}';
    }

}
