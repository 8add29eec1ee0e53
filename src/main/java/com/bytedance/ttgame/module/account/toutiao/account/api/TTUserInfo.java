/*
 * Mutable profile of one signed-in user: identifiers, names, avatar, token, bind, payment and
 * verification flags, login time and way, age data and a list of linked accounts. Most fields use
 * getters and setters, but several are also public and can be written directly. Linked accounts
 * are stored as TTBindInfo objects. setConnectInfos builds them from the database ConnectInfoData
 * type, and parseConnectInfos turns a TTBindInfo list back into ConnectInfoData, each copying
 * type, id, nickname and avatar_url field by field. No method validates values or keeps fields
 * consistent with one another.
 */
package com.bytedance.ttgame.module.account.toutiao.account.api;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.module.database.api.ConnectInfoData;

import java.util.ArrayList;
import java.util.List;

public class TTUserInfo {
    private long userId; // 用户id
    private String nickname; // 用户原文昵称
    private String encryptedNickname; // 脱敏后昵称
    private String avatarUrl; // 用户头像地址
    private String eternalAvatar; // 用户头像地址
    private String token;
    private int bindStatus; //绑定状态
    private int bindType; //绑定类型
    private boolean isVerified; // 当前用户是否实名
    private int userType; // 用户类型
    private boolean isPay; // 是否付费
    private boolean isBound; // 是否绑定
    private long loginTime; // 登录时间
    private String sdkOpenId; // 新的uniqueid
    private String email;   // 邮箱
    private long passportUid;
    private long conflictUserId; // 冲突的用户id
    public boolean hasPwd;
    private int age;
    private String anti_addiction_tips;
    /**
     * Either null, set by setConnectInfos for a null or empty input, or a fresh list built there.
     * Later changes to the caller's ConnectInfoData list therefore do not reach it.
     */
    private List<TTBindInfo> connect_infos;
    public String mobile;
    public String toutiaoName;
    public String awemeName;
    public String awemeSecPlatformUid;
    private String taptapName;
    public int loginWay; // 登录方式
    public boolean canBindVisitor;
    /**
     * Public with no accessor; within this class only toString reads it.
     */
    public String accountCode;
    /**
     * Starts false, and only setCancelLogoff changes it.
     */
    private boolean cancelLogoff = false;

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

    public int getBindStatus() {
        return bindStatus;
    }

    public int getBindType() {
        return bindType;
    }

    public long getConflictUserId() {
        return conflictUserId;
    }

    /**
     * Returns the stored list itself, not a copy, so callers can change it in place. It is null
     * when no links were set.
     */
    public List<TTBindInfo> getConnect_infos() {
        return connect_infos;
    }

    public String getEmail() {
        return email;
    }

    public String getEncryptedNickname() {
        return encryptedNickname;
    }

    public String getEternalAvatar() {
        return eternalAvatar;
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

    public long getPassportUid() {
        return passportUid;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    /**
     * taptapName stays null until setTaptapName is called, because nothing else assigns it.
     */
    @Nullable
    public String getTaptapName() {
        return taptapName;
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

    public boolean isBound() {
        return isBound;
    }

    public boolean isCanBindVisitor() {
        return canBindVisitor;
    }

    public boolean isCancelLogoff() {
        return cancelLogoff;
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

    /**
     * Converts the list passed in, not the connect_infos field. Each non-null TTBindInfo becomes a
     * ConnectInfoData with userId copied into puid, and null entries are skipped. For example, [a,
     * null, b] yields two items, in order.
     */
    @Nullable
    public List<ConnectInfoData> parseConnectInfos(List<TTBindInfo> connectInfos) {
        // Stays null only for a null or empty input. A list holding just two null entries
        // therefore returns an empty list, not null.
        List<ConnectInfoData> connectInfoDatas = null;
        if (connectInfos != null && !connectInfos.isEmpty()) {
            connectInfoDatas = new ArrayList<>();

            for (int i = 0; i < connectInfos.size(); i++) {
                ConnectInfoData connectInfoData = new ConnectInfoData();
                TTBindInfo bindInfo = connectInfos.get(i);
                if (bindInfo != null) {
                    connectInfoData.user_type = bindInfo.user_type;
                    connectInfoData.puid = bindInfo.userId;
                    connectInfoData.nickname = bindInfo.nickname;
                    connectInfoData.avatar_url = bindInfo.avatar_url;
                    connectInfoDatas.add(connectInfoData);
                }
            }

        }
        return connectInfoDatas;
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

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }

    public void setCanBindVisitor(boolean canBindVisitor) {
        this.canBindVisitor = canBindVisitor;
    }

    public void setCancelLogoff(boolean cancelLogoff) {
        this.cancelLogoff = cancelLogoff;
    }

    public void setConflictUserId(long conflictUserId) {
        this.conflictUserId = conflictUserId;
    }

    /**
     * Each ConnectInfoData becomes a new TTBindInfo with puid copied into userId, and
     * eternalAvatar is left null. Unlike parseConnectInfos, this loop has no null check on
     * elements, so a null entry throws NullPointerException when user_type is read.
     */
    public void setConnectInfos(List<ConnectInfoData> connectInfos) {
        // Null and empty input both clear the field to null, never to an empty list, which matches
        // what getConnect_infos then returns.
        if (connectInfos == null || connectInfos.isEmpty()) {
            this.connect_infos = null;
            return;
        }
        List<TTBindInfo> bindInfos = new ArrayList<>();

        for (int i = 0; i < connectInfos.size(); i++) {
            TTBindInfo ttBindInfo = new TTBindInfo();
            ttBindInfo.user_type = connectInfos.get(i).user_type;
            ttBindInfo.userId = connectInfos.get(i).puid;
            ttBindInfo.nickname = connectInfos.get(i).nickname;
            ttBindInfo.avatar_url = connectInfos.get(i).avatar_url;
            bindInfos.add(ttBindInfo);
        }
        this.connect_infos = bindInfos;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEncryptedNickname(String encryptedNickname) {
        this.encryptedNickname = encryptedNickname;
    }

    public void setEternalAvatar(String eternalAvatar) {
        this.eternalAvatar = eternalAvatar;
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

    public void setPassportUid(long passportUid) {
        this.passportUid = passportUid;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public void setTaptapName(String taptapName) {
        this.taptapName = taptapName;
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

    /**
     * sdkOpenId appears under the label userUniqueId. connect_infos is printed through the list's
     * toString, which calls TTBindInfo.toString for each element, or prints null when the field is
     * unset.
     */
    @Override
    public String toString() {
        return "UserInfoData{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", encryptedNickname='" + encryptedNickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", eternalAvatar='" + eternalAvatar + '\'' +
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
                ", connect_infos='" + connect_infos + '\'' +
                ", accountCode='" + accountCode + '\'' +
                ", cancelLogoff='" + cancelLogoff + '\'' +
                '}';
    }

    /**
     * Constant 1 for the guest user type. userType is a plain int and setUserType accepts any
     * value, so comparisons against this constant are the caller's job.
     */
    public static final int USER_TYPE_GUEST = 1;
}
