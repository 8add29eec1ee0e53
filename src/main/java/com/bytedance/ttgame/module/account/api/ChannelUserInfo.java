/*
 * Holds one signed-in user's account data as plain mutable fields: ids, display names, token,
 * flags for payment, binding and verification, login details and age-related data. Nothing is
 * checked on set, so unset fields keep Java defaults (0, false, null). The class carries data only
 * and has no behavior beyond toString. The last seven fields are public and also have accessors,
 * so a direct write and a setter change the same value.
 */
package com.bytedance.ttgame.module.account.api;

public class ChannelUserInfo {
    private long userId;
    private String nickname;
    private String encryptedNickname;
    private String avatarUrl;
    private String token;
    private boolean isPay;
    private boolean isBound;
    private int userType;
    private boolean isVerified;
    private long loginTime;
    private int age;
    /**
     * The snake_case name is kept in its accessors too, so callers use getAnti_addiction_tips and
     * setAnti_addiction_tips.
     */
    private String anti_addiction_tips;
    private String sdkOpenId;
    private String email;
    /**
     * From here down the fields are public and can be written without a setter;
     * awemeSecPlatformUid has a getter but no setter, so direct assignment is the only way to fill
     * it.
     */
    public String toutiaoName;
    public String awemeName;
    public String mobile;
    public String awemeSecPlatformUid;
    public int loginWay;
    public boolean canBindVisitor;
    public boolean hasPwd;

    public int getAge() {
        return age;
    }

    public String getAnti_addiction_tips() {
        return anti_addiction_tips;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAwemeName() {
        return awemeName;
    }

    public String getAwemeSecPlatformUid() {
        return awemeSecPlatformUid;
    }

    public String getEmail() {
        return email;
    }

    public String getEncryptedNickname() {
        return encryptedNickname;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public String getToken() {
        return token;
    }

    public String getToutiaoName() {
        return toutiaoName;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Fields already named with an "is" prefix get accessors named isBound and setBound, not
     * isIsBound, and the same holds for isPay and isVerified.
     */
    public boolean isBound() {
        return isBound;
    }

    /**
     * The public boolean fields canBindVisitor and hasPwd get an "is" prefix added in their
     * getters, giving isCanBindVisitor and isHasPwd.
     */
    public boolean isCanBindVisitor() {
        return canBindVisitor;
    }

    public boolean isHasPwd() {
        return hasPwd;
    }

    public boolean isPay() {
        return isPay;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAnti_addiction_tips(String anti_addiction_tips) {
        this.anti_addiction_tips = anti_addiction_tips;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAwemeName(String awemeName) {
        this.awemeName = awemeName;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }

    public void setCanBindVisitor(boolean canBindVisitor) {
        this.canBindVisitor = canBindVisitor;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEncryptedNickname(String encryptedNickname) {
        this.encryptedNickname = encryptedNickname;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setToutiaoName(String toutiaoName) {
        this.toutiaoName = toutiaoName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    @Override
    public String toString() {
        // The output is labelled "UserInfoData" rather than with this class's name, and it prints
        // sdkOpenId under the key userUniqueId. loginTime is written twice and the token appears
        // in full. mobile, awemeSecPlatformUid and hasPwd are left out. Anyone parsing or
        // searching these log lines must match these labels and not the field names.
        return "UserInfoData{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", encryptedNickname='" + encryptedNickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", token='" + token + '\'' +
                ", isVerified=" + isVerified +
                ", userType=" + userType +
                ", isPay=" + isPay +
                ", isBound=" + isBound +
                ", loginTime=" + loginTime +
                ", userUniqueId='" + sdkOpenId + '\'' +
                ", loginTime=" + loginTime +
                ", email='" + email + '\'' +
                ", toutiaoName='" + toutiaoName + '\'' +
                ", awemeName='" + awemeName + '\'' +
                ", canBindVisitor='" + canBindVisitor + '\'' +
                ", loginWay=" + loginWay + '\'' +
                ", age='" + age + '\'' +
                ", anti_addiction_tips='" + anti_addiction_tips + '\'' +
                '}';
    }


}
