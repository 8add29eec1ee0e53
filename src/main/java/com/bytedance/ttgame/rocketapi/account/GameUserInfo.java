package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The last logged-in game user, as kept on the device.
 */
@Keep
public class GameUserInfo {
    public String userId;
    public int userType;
    public boolean isGuest;
    public boolean isVerified;
    public String channelId;
    public String channel;
    public List<ExtraBindData> connect_infos;
    public String conflictUserId;
    public String accountCode;
    public long loginTime;
}
