/*
 * Holds one signed-in user's account details as a mutable bean whose setters each return the same
 * instance, so calls can be chained. Bound third-party accounts arrive as ExtraBindData and are
 * copied field by field into nested GMConnectInfo records. As a result, the list a caller reads
 * back is never the list it passed in.
 */
package com.bytedance.ttgame.module.main.bridge.model;

import com.bytedance.ttgame.rocketapi.account.ExtraBindData;

import java.util.ArrayList;
import java.util.List;

/**
 * userType is kept as a raw int and loginTime as a plain string; none of the setters check or
 * convert any value.
 */
public class GMUserInfo {
  private String channel;
  private String userId;
  private String channelId;
  private int userType;
  private String loginTime;
  private String accountCode;
  private String conflictUserId;
  private boolean isVerified;
  private boolean isGuest;
  private boolean cancelLogoff;
  private List<GMUserInfo.GMConnectInfo> connectInfos;

  public String getChannel() {
    return channel;
  }

  public GMUserInfo setChannel(String channel) {
    this.channel = channel;
    return this;
  }

  public String getUserId() {
    return userId;
  }

  public GMUserInfo setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  public String getChannelId() {
    return channelId;
  }

  public GMUserInfo setChannelId(String channelId) {
    this.channelId = channelId;
    return this;
  }

  public boolean isCancelLogoff() {
    return cancelLogoff;
  }

  public GMUserInfo setCancelLogoff(boolean cancelLogoff) {
    this.cancelLogoff = cancelLogoff;
    return this;
  }


  public int getUserType() {
    return userType;
  }

  public GMUserInfo setUserType(int userType) {
    this.userType =  userType;
    return this;
  }

  public String getLoginTime() {
    return loginTime;
  }

  public GMUserInfo setLoginTime(String loginTime) {
    this.loginTime = loginTime;
    return this;
  }

  public String getAccountCode() {
    return accountCode;
  }

  public GMUserInfo setAccountCode(String accountCode) {
    this.accountCode = accountCode;
    return this;
  }

  public String getConflictUserId() {
    return conflictUserId;
  }

  public GMUserInfo setConflictUserId(String conflictUserId) {
    this.conflictUserId = conflictUserId;
    return this;
  }

  public boolean isGuest() {
    return isGuest;
  }

  public GMUserInfo setGuest(boolean guest) {
    isGuest = guest;
    return this;
  }

  public boolean isVerified() {
    return isVerified;
  }

  public GMUserInfo setVerified(boolean verified) {
    isVerified = verified;
    return this;
  }

  public List<GMUserInfo.GMConnectInfo> getConnectInfos() {
    return connectInfos;
  }

  /**
   * Rebuilds the list from scratch on every call, dropping earlier entries. A null or empty input
   * leaves the field null rather than an empty list, so readers of getConnectInfos must check for
   * null. Each ExtraBindData yields one GMConnectInfo in the same order, with userId landing in
   * puid and eternalAvatar in eternal_avatar. For example, two bound accounts give a two-element
   * list.
   */
  public GMUserInfo setConnectInfos(List<ExtraBindData> connectInfos) {
    if (connectInfos != null && !connectInfos.isEmpty()) {
      this.connectInfos = new ArrayList<>();
      for (int i = 0; i < connectInfos.size(); i++) {
        GMUserInfo.GMConnectInfo connectInfo = new GMUserInfo.GMConnectInfo();
        connectInfo.user_type = connectInfos.get(i).user_type;
        connectInfo.puid = connectInfos.get(i).userId;
        connectInfo.avatar_url = connectInfos.get(i).avatar_url;
        connectInfo.nickname = connectInfos.get(i).nickname;
        connectInfo.eternal_avatar = connectInfos.get(i).eternalAvatar;
        this.connectInfos.add(connectInfo);
      }
    } else {
      this.connectInfos = null;
    }
    return this;
  }

  /**
   * Plain record with public fields and no behaviour; within this class it is filled only by
   * setConnectInfos.
   */
  public static class GMConnectInfo {
    public int user_type;
    public long puid;
    public  String avatar_url;
    public String nickname;
    public String eternal_avatar;
  }
}
