package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

/**
 * Account details of the logged-in user: ids and type, profile, bindings and status flags.
 */
@Keep
public class ExtraData {
    private long userId;
    private long ttUserId;
    private long sdkOpenId;
    private boolean guest;
    private int userType;
    private boolean verified;
    private Integer identityType;
    private String channel;
    private String channelId;
    private boolean guestEntrance;
    private String nickname;
    private String encryptedNickname;
    private String avatarUrl;
    private String eternalAvatar;
    private String token;
    private boolean bound;
    private long loginTime;
    private boolean hasPwd;
    private String mobile;
    private java.util.List<ExtraBindData> i18nBindData;
    private int bindType;
    private int bindStatus;
    private String accountCode;
    private boolean cancelLogoff;
    private int deleteAccountStatus;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(long sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public long getTtUserId() {
        return ttUserId;
    }

    public void setTtUserId(long ttUserId) {
        this.ttUserId = ttUserId;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isGuestEntrance() {
        return guestEntrance;
    }

    public void setGuestEntrance(boolean guestEntrance) {
        this.guestEntrance = guestEntrance;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEncryptedNickname() {
        return encryptedNickname;
    }

    public void setEncryptedNickname(String encryptedNickname) {
        this.encryptedNickname = encryptedNickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEternalAvatar() {
        return eternalAvatar;
    }

    public void setEternalAvatar(String eternalAvatar) {
        this.eternalAvatar = eternalAvatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean getHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public java.util.List<ExtraBindData> getI18nBindData() {
        return i18nBindData;
    }

    public void setI18nBindData(java.util.List<ExtraBindData> i18nBindData) {
        this.i18nBindData = i18nBindData;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public boolean isCancelLogoff() {
        return cancelLogoff;
    }

    public void setCancelLogoff(boolean cancelLogoff) {
        this.cancelLogoff = cancelLogoff;
    }

    public int getDeleteAccountStatus() {
        return deleteAccountStatus;
    }

    public void setDeleteAccountStatus(int deleteAccountStatus) {
        this.deleteAccountStatus = deleteAccountStatus;
    }

    @Override
    public String toString() {
        return "ExtraData{" + "userId=" + userId + ", " + "ttUserId=" + ttUserId + ", " + "sdkOpenId=" + sdkOpenId + ", " + "guest=" + guest + ", " + "userType=" + userType + ", " + "verified=" + verified + ", " + "identityType=" + identityType + ", " + "channel=" + channel + ", " + "channelId=" + channelId + ", " + "guestEntrance=" + guestEntrance + ", " + "nickname=" + nickname + ", " + "encryptedNickname=" + encryptedNickname + ", " + "avatarUrl=" + avatarUrl + ", " + "eternalAvatar=" + eternalAvatar + ", " + "token=" + token + ", " + "bound=" + bound + ", " + "loginTime=" + loginTime + ", " + "hasPwd=" + hasPwd + ", " + "mobile=" + mobile + ", " + "i18nBindData=" + i18nBindData + ", " + "bindType=" + bindType + ", " + "bindStatus=" + bindStatus + ", " + "accountCode=" + accountCode + ", " + "cancelLogoff=" + cancelLogoff + ", " + "deleteAccountStatus=" + deleteAccountStatus + '}';
    }
}
