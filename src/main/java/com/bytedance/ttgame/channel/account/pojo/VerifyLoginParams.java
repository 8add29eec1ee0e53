package com.bytedance.ttgame.channel.account.pojo;

/**
 * What a channel login sends: the channel, the login data (a JSON string holding the platform
 * token), the platform user and whether the login quotes an activation code.
 */
public class VerifyLoginParams {
    private final String channelId;
    private final String data;
    private final long userId;
    private final int userType;
    private final boolean isQuote;

    public VerifyLoginParams(String channelId, String data, long userId, int userType, boolean isQuote) {
        this.channelId = channelId;
        this.data = data;
        this.userId = userId;
        this.userType = userType;
        this.isQuote = isQuote;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getData() {
        return data;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isQuote() {
        return isQuote;
    }
}
