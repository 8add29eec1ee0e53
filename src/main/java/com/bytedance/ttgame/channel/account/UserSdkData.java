/*
 * Holds account data that Gson fills from JSON, with each @SerializedName mapping a snake_case key
 * onto a field; @Keep stops shrinking from removing or renaming the class, so this reflective
 * mapping can still find its members. Only four fields have setters, so the others change only
 * through deserialization.
 */
package com.bytedance.ttgame.channel.account;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserSdkData {
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Has no setter, so it is only filled during deserialization.
     */
    @SerializedName("create_time")
    private String createTime;
    /**
     * Deserializes as false when the key is absent.
     */
    @SerializedName("is_verified")
    private boolean isVerified;
    @SerializedName("sdk_open_id")
    private String sdkOpenId;
    @SerializedName("channel_uid")
    private String channel_uid;
    @SerializedName("store_region")
    private String storeRegion;
    /**
     * Both int fields deserialize as 0 when their keys are absent.
     */
    @SerializedName("age_type")
    private int ageType;
    @SerializedName("delete_account_status")
    private int deleteAccountStatus;
    @SerializedName("appeal_url")
    private String appealUrl;


    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The getter and setter keep the field's underscore name instead of camelCase.
     */
    public String getChannel_uid() {
        return channel_uid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public String getStoreRegion() {
        return storeRegion;
    }

    public int getAgeType() {
        return ageType;
    }

    public int getDeleteAccountStatus() {
        return deleteAccountStatus;
    }

    public String getAppealUrl() {
        return appealUrl;
    }

    public boolean isVerified() {
        return isVerified;
    }


    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setChannel_uid(String channelUid) {
        this.channel_uid = channelUid;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }


    /**
     * Writes the field that isVerified() reads; the setter name drops the "is" prefix.
     */
    public void setVerified(boolean verified) {
        isVerified = verified;
    }
}
