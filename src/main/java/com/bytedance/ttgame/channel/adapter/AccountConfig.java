/*
 * Holds account and login-channel settings read from JSON with Gson, where each field's JSON key
 * comes from its @SerializedName annotation rather than the Java name. Values arrive only through
 * deserialization, since the class has getters but no setters; a few fields are public and can
 * also be read or changed directly. Keys missing from the JSON leave fields at their Java
 * defaults: null for strings and lists, false for most booleans, and true for the three booleans
 * given explicit initializers. Several keys and field names carry odd spellings, and the
 * annotation strings must match the incoming JSON exactly.
 */
package com.bytedance.ttgame.channel.adapter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountConfig {
    //douyin parm
    @SerializedName(value = "aweme_platform_key")
    private String awemePlatformKey;

    /**
     * The JSON key is spelled correctly while the field and its getter use awemePlatfromId.
     */
    @SerializedName(value = "aweme_platform_id")
    private String awemePlatfromId;

    /**
     * The key itself reads vk_platfrom_id, so the JSON must use that exact spelling for this value
     * to load.
     */
    @SerializedName(value = "vk_platfrom_id")
    private String vkPlatFormId;

    @SerializedName(value = "facebook_platform_id")
    private String facebookPlatFormId;

    @SerializedName(value = "twitter_platform_id")
    private String twitterPlatFormId;

    @SerializedName(value = "line_platform_id")
    private String linePlatFormId;

    @SerializedName(value = "toutiao_platform_id")
    private String toutiaoPlatformId;

    @SerializedName(value = "toutiao_platform_key")
    private String toutiaoPlatformKey;

    /**
     * Gson matches keys case-sensitively, so the mixed-case google_platForm_id must appear exactly
     * like this.
     */
    @SerializedName(value = "google_platForm_id")
    private String googlePlatFormId;

    /**
     * These public permission flags stay false whenever the JSON omits their keys.
     */
    @SerializedName(value = "aweme_friend_permission")
    public boolean aweme_friend_permission;

    @SerializedName(value = "toutiao_friend_permission")
    public boolean toutiao_friend_permission;

    @SerializedName(value = "facebook_friend_permission")
    public boolean facebook_friend_permission;

    @SerializedName(value = "aweme_relation_follow")
    public boolean aweme_relation_follow;

    @SerializedName(value = "aweme_video_list_data_permission")
    public boolean aweme_video_list_data_permission;

    /**
     * Public like the flags above, so callers may read it with or without the getter.
     */
    @SerializedName(value = "google_play_platform_id")
    public String googlePlayPlatFormId;
    //  google play id
    @SerializedName(value = "google_play_id")
    public String googlePlayId;
    // channel sort.
    @SerializedName(value = "sort")
    private List<String> sort;

    /**
     * The key is spelled kakao_platfrom_id, matching the same misspelling pattern as the vk key.
     */
    @SerializedName(value = "kakao_platfrom_id")
    private String kakaoPlatFormId;

    @SerializedName(value = "line_channel_id")
    private String lineChannelId;

    /**
     * JSON key google_id fills googleAppId, separate from the google_platForm_id and
     * google_play_id values.
     */
    @SerializedName(value = "google_id")
    private String googleAppId;

    @SerializedName(value = "google_web_id")
    private String googleWebAppId;

    //  twitter key
    @SerializedName(value = "twitter_key")
    private String twitterKey;

    //  twitter secret
    @SerializedName(value = "twitter_secret")
    private String twitterSecret;

    // sms channel Id
    @SerializedName(value = "sms_channel_id")
    private String sms_channel_id;

    /**
     * The initializer keeps this true when the key is absent, because Gson builds the object
     * through its no-argument constructor before filling fields.
     */
    @SerializedName(value = "login_panel_can_be_closed")
    private boolean login_panel_can_be_closed = true;

    /**
     * Also defaults to true when the JSON leaves the key out.
     */
    @SerializedName(value = "gsdk_user_info_no_db_default")
    private boolean gsdk_user_info_no_db_default = true;

    /**
     * Same default-true rule as the two flags above.
     */
    @SerializedName(value = "gsdk_fusion_user_no_db_default")
    private boolean gsdk_fusion_user_no_db_default = true;

    @SerializedName(value = "tiktok_key")
    private String tiktokKey;

    @SerializedName(value = "tiktok_platform_id")
    private String tiktokPlatformId;

    public String getAwemePlatformKey() {
        return awemePlatformKey;
    }

    public String getAwemePlatfromId() {
        return awemePlatfromId;
    }

    public String getVkPlatFormId() {
        return vkPlatFormId;
    }

    public String getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public String getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getLinePlatFormId() {
        return linePlatFormId;
    }

    public String getToutiaoPlatformId() {
        return toutiaoPlatformId;
    }

    public String getToutiaoPlatformKey() {
        return toutiaoPlatformKey;
    }

    public String getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public String getGooglePlayPlatFormId() {
        return googlePlayPlatFormId;
    }

    /**
     * Returns the list exactly as deserialized, in JSON order, or null when the sort key is
     * missing.
     */
    public List<String> getSort() {
        return sort;
    }

    public String getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getSms_channel_id() {
        return sms_channel_id;
    }

    /**
     * True unless the JSON sets login_panel_can_be_closed to false.
     */
    public boolean isLogin_panel_can_be_closed() {
        return login_panel_can_be_closed;
    }

    public boolean isGsdk_user_info_no_db_default() {
        return gsdk_user_info_no_db_default;
    }

    public boolean isGsdk_fusion_user_no_db_default() {
        return gsdk_fusion_user_no_db_default;
    }

    public boolean isAweme_friend_permission() {
        return aweme_friend_permission;
    }

    public boolean isToutiao_friend_permission() {
        return toutiao_friend_permission;
    }

    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }

    public boolean isAweme_relation_follow() {
        return aweme_relation_follow;
    }

    public boolean isAweme_video_list_data_permission() {
        return aweme_video_list_data_permission;
    }

    public String getGooglePlayId() {
        return googlePlayId;
    }

    public String getTiktokKey() {
        return tiktokKey;
    }

    public String getTiktokPlatformId() {
        return tiktokPlatformId;
    }
}
