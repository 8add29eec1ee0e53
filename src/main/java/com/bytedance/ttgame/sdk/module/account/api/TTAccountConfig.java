package com.bytedance.ttgame.sdk.module.account.api;

/**
 * Account settings of the channel: the platform ids and keys of each login provider, the order of
 * the login buttons, the SMS channel and panel and storage flags. Built once from the channel
 * config and handed to ITTAccountService.init.
 */
public class TTAccountConfig {
    private String googleAppId;
    private String googleWebAppId;
    private String googlePlatFormId;
    private String googlePlayPlatFormId;
    private String googlePlayId;
    private String facebookPlatFormId;
    private boolean facebook_friend_permission;
    private String linePlatFormId;
    private String lineChannelId;
    private String kakaoPlatFormId;
    private String vkPlatFormId;
    private String twitterPlatFormId;
    private String twitterKey;
    private String twitterSecret;
    private String tiktokPlatFormId;
    private String tiktokKey;
    private java.util.List<String> sort;
    private boolean loginPanelCanBeClosed;
    private boolean gsdkUserInfoNoDBDefault;
    private boolean gsdkFusionUserNoDBDefault;
    private String smsChannelId;

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public String getGooglePlayPlatFormId() {
        return googlePlayPlatFormId;
    }

    public String getGooglePlayId() {
        return googlePlayId;
    }

    public String getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }

    public String getLinePlatFormId() {
        return linePlatFormId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public String getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public String getVkPlatFormId() {
        return vkPlatFormId;
    }

    public String getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getTiktokPlatFormId() {
        return tiktokPlatFormId;
    }

    public String getTiktokKey() {
        return tiktokKey;
    }

    public java.util.List<String> getSort() {
        return sort;
    }

    public boolean isLoginPanelCanBeClosed() {
        return loginPanelCanBeClosed;
    }

    public boolean isGsdkUserInfoNoDBDefault() {
        return gsdkUserInfoNoDBDefault;
    }

    public boolean isGsdkFusionUserNoDBDefault() {
        return gsdkFusionUserNoDBDefault;
    }

    public String getSmsChannelId() {
        return smsChannelId;
    }

    public static class Builder {
        private final TTAccountConfig config = new TTAccountConfig();

        public Builder setGoogleAppId(String googleAppId) {
            config.googleAppId = googleAppId;
            return this;
        }

        public Builder setGoogleWebAppId(String googleWebAppId) {
            config.googleWebAppId = googleWebAppId;
            return this;
        }

        public Builder setGooglePlatFormId(String googlePlatFormId) {
            config.googlePlatFormId = googlePlatFormId;
            return this;
        }

        public Builder setGooglePlayPlatFormId(String googlePlayPlatFormId) {
            config.googlePlayPlatFormId = googlePlayPlatFormId;
            return this;
        }

        public Builder setGooglePlayId(String googlePlayId) {
            config.googlePlayId = googlePlayId;
            return this;
        }

        public Builder setFacebookPlatFormId(String facebookPlatFormId) {
            config.facebookPlatFormId = facebookPlatFormId;
            return this;
        }

        public Builder setFacebook_friend_permission(boolean facebook_friend_permission) {
            config.facebook_friend_permission = facebook_friend_permission;
            return this;
        }

        public Builder setLinePlatFormId(String linePlatFormId) {
            config.linePlatFormId = linePlatFormId;
            return this;
        }

        public Builder setLineChannelId(String lineChannelId) {
            config.lineChannelId = lineChannelId;
            return this;
        }

        public Builder setKakaoPlatFormId(String kakaoPlatFormId) {
            config.kakaoPlatFormId = kakaoPlatFormId;
            return this;
        }

        public Builder setVkPlatFormId(String vkPlatFormId) {
            config.vkPlatFormId = vkPlatFormId;
            return this;
        }

        public Builder setTwitterPlatFormId(String twitterPlatFormId) {
            config.twitterPlatFormId = twitterPlatFormId;
            return this;
        }

        public Builder setTwitterKey(String twitterKey) {
            config.twitterKey = twitterKey;
            return this;
        }

        public Builder setTwitterSecret(String twitterSecret) {
            config.twitterSecret = twitterSecret;
            return this;
        }

        public Builder setTiktokPlatFormId(String tiktokPlatFormId) {
            config.tiktokPlatFormId = tiktokPlatFormId;
            return this;
        }

        public Builder setTiktokKey(String tiktokKey) {
            config.tiktokKey = tiktokKey;
            return this;
        }

        public Builder setSort(java.util.List<String> sort) {
            config.sort = sort;
            return this;
        }

        public Builder setLoginPanelCanBeClosed(boolean loginPanelCanBeClosed) {
            config.loginPanelCanBeClosed = loginPanelCanBeClosed;
            return this;
        }

        public Builder setGsdkUserInfoNoDBDefault(boolean gsdkUserInfoNoDBDefault) {
            config.gsdkUserInfoNoDBDefault = gsdkUserInfoNoDBDefault;
            return this;
        }

        public Builder setGsdkFusionUserNoDBDefault(boolean gsdkFusionUserNoDBDefault) {
            config.gsdkFusionUserNoDBDefault = gsdkFusionUserNoDBDefault;
            return this;
        }

        public Builder setSmsChannelId(String smsChannelId) {
            config.smsChannelId = smsChannelId;
            return this;
        }

        public TTAccountConfig build() {
            return config;
        }
    }
}
