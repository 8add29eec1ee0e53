/*
 * Models a user profile for the bridge layer. Each setter returns this, so a full profile can be
 * built in one chained expression. setConnectInfos is the one setter that transforms its input: it
 * turns a list of ExtraBindData into freshly built GMConnectInfo entries. Most ids and loginTime
 * are stored as strings here.
 */
package com.bytedance.ttgame.module.account.bridge.model;

import com.bytedance.ttgame.rocketapi.account.ExtraBindData;

import java.util.ArrayList;
import java.util.List;

public class GMUserInfo {

    private String userId;
    private String nickName;
    private String avatarUrl;
    private boolean isVerified;
    private int userType;
    private String accountCode;
    private String encryptedNickname;
    private int deleteAccountStatus;
    /**
     * Kept as a String, unlike the long loginTime in ChannelUserInfo, so any conversion happens
     * before the setter is called.
     */
    private String loginTime;
    private String channel;
    private String channelId;
    private String conflictUserId;
    private String eternalAvatar;
    private boolean cancelLogoff;
    private String sdkOpenId;
    /**
     * Null when there are no bound accounts rather than an empty list, so readers must null-check
     * before looping.
     */
    private List<GMConnectInfo> connectInfos;
    private boolean isGuest;
    public int getDeleteAccountStatus() {
        return deleteAccountStatus;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getConflictUserId() {
        return conflictUserId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this object.
     */
    public List<GMConnectInfo> getConnectInfos() {
        return connectInfos;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEncryptedNickname() {
        return encryptedNickname;
    }

    public String getEternalAvatar() {
        return eternalAvatar;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isCancelLogoff() {
        return cancelLogoff;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * Like every setter here, it returns this so calls can chain, for example new
     * GMUserInfo().setUserId(id).setNickName(name).
     */
    public GMUserInfo setAccountCode(String accountCode) {
        this.accountCode = accountCode;
        return this;
    }

    public GMUserInfo setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public GMUserInfo setCancelLogoff(boolean cancelLogoff) {
        this.cancelLogoff = cancelLogoff;
        return this;
    }

    public GMUserInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public GMUserInfo setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public GMUserInfo setConflictUserId(String conflictUserId) {
        this.conflictUserId = conflictUserId;
        return this;
    }

    /**
     * Both a null list and an empty list leave connectInfos null. Otherwise a new list replaces
     * the old one, with one GMConnectInfo per element in the same order. For example, two bind
     * entries give a two-element list. A null element inside infos would throw when its fields are
     * read. The source objects are not kept, so later changes to them are not seen here.
     */
    public GMUserInfo setConnectInfos(List<ExtraBindData> infos) {
        if( infos == null|| infos.isEmpty()){
            this.connectInfos = null;
        }else{
            this.connectInfos = new ArrayList<>();
            for(int index = 0; index < infos.size(); index ++){
                GMConnectInfo info = new GMConnectInfo();
                info.user_type = infos.get(index).user_type;
                // The bind entry's userId is stored under the name puid.
                info.puid = infos.get(index).userId;
                info.avatar_url = infos.get(index).avatar_url;
                info.nickname = infos.get(index).nickname;
                // eternalAvatar is stored under the snake_case name eternal_avatar.
                info.eternal_avatar = infos.get(index).eternalAvatar;

                this.connectInfos.add(info);
            }
        }
        return this;
    }

    public GMUserInfo setDeleteAccountStatus(int deleteAccountStatus) {
        this.deleteAccountStatus = deleteAccountStatus;
        return this;
    }

    public GMUserInfo setEncryptedNickname(String encryptedNickname) {
        this.encryptedNickname = encryptedNickname;
        return this;
    }

    public GMUserInfo setEternalAvatar(String eternalAvatar) {
        this.eternalAvatar = eternalAvatar;
        return this;
    }

    public GMUserInfo setLoginTime(String loginTime) {
        this.loginTime = loginTime;
        return this;
    }

    public GMUserInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    /**
     * isGuest is set only through this setter and is false by default.
     */
    public GMUserInfo setGuest(boolean guest) {
        isGuest = guest;
        return this;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public GMUserInfo setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
        return this;
    }

    public GMUserInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GMUserInfo setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public GMUserInfo setVerified(boolean verified) {
        this.isVerified = verified;
        return this;
    }


    /**
     * A plain holder for one bound account, with public snake_case fields and no accessors, filled
     * only by setConnectInfos.
     */
    public static class GMConnectInfo {
        public String nickname;
        public String avatar_url;
        public long puid;

        public String eternal_avatar;
        public int user_type;
    }
}
