/*
 * Holds third-party login settings that Gson parses from JSON, filling each field from the key in
 * its SerializedName annotation and exposing it through a getter. Keep stops the class and its
 * fields from being stripped or renamed when the app is shrunk, and the name-based mapping depends
 * on that. Keys missing from the JSON leave fields null, or false for the boolean.
 */
package com.bytedance.ttgame.channel;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AccountConfig {
    @SerializedName("tiktok_key")
    private String tiktokKey;
    @SerializedName("tiktok_platform_id")
    private String tiktokPlatformId;

    @SerializedName("facebook_platform_id")
    private String facebookPlatFormId;
    /**
     * Unlike most fields this one is public, so it can be read or changed directly as well as
     * through isFacebook_friend_permission.
     */
    @SerializedName("facebook_friend_permission")
    public boolean facebook_friend_permission;
    /**
     * The list is returned exactly as parsed: null when the key is absent, with no ordering or
     * checking of its entries here.
     */
    @SerializedName("sort")
    private List<String> sort;
    @SerializedName("google_id")
    private String googleAppId;
    @SerializedName("google_web_id")
    private String googleWebAppId;
    /**
     * Public like googlePlayPlatFormId below, so callers may bypass the getter.
     */
    @SerializedName("google_play_id")
    public String googlePlayId;
    /**
     * Gson matches the annotated key literally, including case, so this field fills only from a
     * key spelled exactly as written.
     */
    @SerializedName("google_platForm_id")
    private String googlePlatFormId;
    @SerializedName("google_play_platform_id")
    public String googlePlayPlatFormId;
    /**
     * The key text must match the incoming JSON letter for letter, as written here, or the field
     * stays null.
     */
    @SerializedName("kakao_platfrom_id")
    private String kakaoPlatFormId;

    @SerializedName("line_channel_id")
    private String lineChannelId;
    @SerializedName("line_platform_id")
    private String linePlatFormId;
    @SerializedName("twitter_key")
    private String twitterKey;
    @SerializedName("twitter_secret")
    private String twitterSecret;
    @SerializedName("twitter_platform_id")
    private String twitterPlatFormId;
    /**
     * Same literal-key rule as above: only the exact spelling in the annotation fills this field.
     */
    @SerializedName("vk_platfrom_id")
    private String vkPlatFormId;

    public String getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public String getGooglePlayId() {
        return googlePlayId;
    }

    public String getGooglePlayPlatFormId() {
        return googlePlayPlatFormId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public String getLinePlatFormId() {
        return linePlatFormId;
    }

    public List<String> getSort() {
        return sort;
    }

    public String getTiktokKey() {
        return tiktokKey;
    }

    public String getTiktokPlatformId() {
        return tiktokPlatformId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getVkPlatFormId() {
        return vkPlatFormId;
    }

    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }
}
