/*
 * Lists the login platforms, each built with the name that getPlatformName returns. Every other
 * field starts at 0 or null and changes only through its setter. Each constant is a single shared
 * instance, so values set on it are seen by every user of that constant.
 */
package com.bytedance.ttgame.sdk.module.account.platform.api;

public enum Platform {
    Visitor("guest"),
    Google("google"),
    Facebook("facebook"),
    Line("line"),
    Twitter("twitter"),
    Kakao("kakaotalk"),
    Vk("vk"),
    Tiktok("tiktok"),
    SuccessionCode("quote"),
    PASSWORD("password"),
    Email("email"),
    GooglePlay("google_play"),
    Mobile("phone"),
    Apple("apple"),
    Steam("steam"),
    More("more");

    private String platformName;
    private String platformId;
    private int auth;
    private int backgroundIconId;
    private int iconId;
    private int textColorId;

    /**
     * Only the name is fixed here, and the icon id stays 0 until setIconId, which
     * getIconIdByUserType treats as no icon.
     */
    Platform(String platformName) {
        this.platformName = platformName;
    }

    public int getAuth() {
        return auth;
    }

    public int getBackgroundIconId() {
        return backgroundIconId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setBackgroundIconId(int backgroundIconId) {
        this.backgroundIconId = backgroundIconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }
}
