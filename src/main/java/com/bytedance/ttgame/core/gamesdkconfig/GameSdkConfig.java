/*
 * Holds process-wide session and account state for the SDK in static fields, so any code reads and
 * writes it without an instance. Most members are plain setters and getters. The adid, the
 * third-party uid and the last unique id are also written to SharedPreferences through SpUtil, and
 * their getters fall back to the stored value when the in-memory one is empty, so they survive a
 * restart. Those calls use the Context given to init, which must run first. resetUserInfo clears
 * the per-account fields on logout.
 */
package com.bytedance.ttgame.core.gamesdkconfig;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.ttgame.core.coredata.SdkCoreData;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.framework.module.util.StringUtil;

import java.util.UUID;

public class GameSdkConfig {

  /**
   * Null until init is called, and passed as-is to every SpUtil read and write.
   */
  private static Context context;

  public static void init(Context c) {
    context = c;
  }

  private static String sUniqueId = "";

  /**
   * Starts as null, so the first getsUniqueIdLast after a restart reads the stored copy.
   */
  private static String sUniqueIdLast;

  private static long sUserId = 0;

  private static String sAccessToken = "";

  private static String sStoreRegion = "";

  private static String patchVersion = "";

  private static String sUserCreateTime = "";

  private static int sAgeType;

  private static long firstLoginShowTime;

  /**
   * Both ids are random at class load and change only when setLoginId or setLoginEventSeq is
   * called.
   */
  private static String loginId = UUID.randomUUID().toString();
  private static String loginEventSeq = UUID.randomUUID().toString();
  public static String serverID = "";
  public static String roleId = "";
  public static String roleName = "";

  public static String boeHeader;

  private static String awemeName;

  private static String loginWay = "unknown"; // 获取登录方式
  private static String loginType = "unknown";// 记录本次登录方式

  private static long startSendLoginCallTime;

  /**
   * -1 means setUiFlag has not been called yet.
   */
  private static int uiFlag = -1;

  private static String ttToken = "";

  private static boolean sIsVerify;

  public static String sourceToActivation = "";

  private static boolean isSwitchLogout = false; // 切换账号，登出

  private static boolean isExitLogout = false; // 退出账号即退出游戏

  private static boolean isLogOff = false; // 账号注销

  /**
   * Volatile, so a change made on one thread is seen by later reads on other threads.
   */
  private static volatile boolean isLogining = false;

  private static boolean isCreateVisitor = false;

  /**
   * Clears only the account fields. sUniqueIdLast, aDid, the third-party uid, the login ids, the
   * role fields and the logout flags keep their values. When the cache service is enabled, the
   * settings uid is also blanked and a settings update is forced.
   */
  public static void resetUserInfo() {
    sUniqueId = "";
    sUserId = 0;
    sAccessToken = "";
    sStoreRegion = "";
    loginWay = "unknown";// 获取登录方式
    loginType = "unknown";// 记录本次登录方式
    sIsVerify = false;
    ttToken="";
    if (SdkCoreData.getInstance().isEnableCacheService()) {
      SettingsManager.setUID("");
      SettingsManager.updateSettings(true);
    }
  }

  /**
   * Example: after a restart aDid is "", so the stored "adid" value is returned, or "" if none
   * exists. The stored value is not copied back into aDid, so each call reads preferences until
   * setAdid runs.
   */
  public static String getAdid() {
    if (!StringUtil.isNullOrEmpty(aDid)) {
      return aDid;
    }
    return SpUtil.getSharedPreferences("adid", context, "");
  }

  /**
   * Memory and preferences are updated together. Setting "" makes both sources empty, so the
   * getter returns "".
   */
  public static void setAdid(String adid) {
    aDid = adid;
    SpUtil.setSharedPreferences("adid", adid, context);
  }

  private static String aDid = "";

  /**
   * Uses the same fallback as getAdid, keyed by APPSFLYER_UID.
   */
  public static String getAppsFlyerUID() {
    if (!StringUtil.isNullOrEmpty(appsFlyerUID)) {
      return appsFlyerUID;
    }
    return SpUtil.getSharedPreferences(APPSFLYER_UID, context, "");
  }

  /**
   * 设置AppsFlyer的玩家身份ID
   */
  public static void setAppsFlyerUID(String uid) {
    appsFlyerUID = uid;
    SpUtil.setSharedPreferences(APPSFLYER_UID, uid, context);
  }

  private static String appsFlyerUID = "";

  private static final String APPSFLYER_UID = "appsflyer_uid";

  public static void setsUserId(long uid) {
    sUserId = uid;
  }

  public static void setAccessToken(String access_token) {
    sAccessToken = access_token;
  }

  public static void setStoreRegion(String storeRegion) {
    sStoreRegion = storeRegion;
  }

  public static void setUiFlag(int flag) {
    uiFlag = flag;
  }

  /**
   * Example: "123" updates the settings uid, saves "123" as the last id and returns true. ""
   * clears sUniqueId and returns false, leaving the last id unchanged. The settings update runs in
   * both cases when the cache service is enabled.
   */
  public static boolean setUniqueId(String str) {
    sUniqueId = str;
    if (SdkCoreData.getInstance().isEnableCacheService()) {
      SettingsManager.setUID(str);
      SettingsManager.updateSettings(true);
    }
    if (!TextUtils.isEmpty(sUniqueId)) {
      setsUniqueIdLast(str);
      return true;
    }
    return false;
  }

  public static void setTtToken(String ttToken) {
    GameSdkConfig.ttToken = ttToken;
  }

  /**
   * Reached only from setUniqueId with a non-empty value, so the stored last id is never blanked
   * through this path.
   */
  private static void setsUniqueIdLast(String uniqueIdLast) {
    GameSdkConfig.sUniqueIdLast = uniqueIdLast;
    SpUtil.setSharedPreferences("unique_id_last", uniqueIdLast, context);
  }

  public static void setAwemeName(String name) {
    awemeName = name;
  }

  public static void setLoginType(String type) {
    loginType = type;
  }

  public static void setLoginWay(String way) {
    loginWay = way;
  }

  public static void setsIsVerify(boolean verify) {
    sIsVerify = verify;
  }

  public static void setGMPatchVersion(String version) {
    patchVersion = version;
  }

  public static void setStartSendLoginCallTime(long time) {
    startSendLoginCallTime = time;
  }

  public static void setFirstLoginShowTime(long time) {
    firstLoginShowTime = time;
  }

  /**
   * Each call replaces the id with a fresh random UUID; getLoginId returns that same value until
   * the next call.
   */
  public static void setLoginId() {
    GameSdkConfig.loginId = UUID.randomUUID().toString();
  }

  public static void setLoginEventSeq() {
    GameSdkConfig.loginEventSeq = UUID.randomUUID().toString();
  }

  public static String getLoginId() {
    return loginId;
  }

  public static String getAccessToken() {
    return sAccessToken;
  }

  public static String getStoreRegion() {
    return sStoreRegion;
  }

  public static int getUiFlag() {
    return uiFlag;
  }

  public static long getsUserId() {
    return sUserId;
  }

  public static String getUniqueId() {
    return sUniqueId;
  }

  public static String getTtToken() {
    return ttToken;
  }

  /**
   * Prefers the in-memory copy and otherwise reads "unique_id_last" from preferences, defaulting
   * to "".
   */
  public static String getsUniqueIdLast() {
    if (!StringUtil.isNullOrEmpty(sUniqueIdLast)) {
      return sUniqueIdLast;
    }
    return SpUtil.getSharedPreferences("unique_id_last", context, "");
  }

  public static String getLoginType() {
    return loginType;
  }

  public static String getLoginWay() {
    return loginWay;
  }

  public static String getLoginEventSeq() {
    return loginEventSeq;
  }

  public static String getAwemeName() {
    return awemeName;
  }

  public static boolean getsIsVerify() {
    return sIsVerify;
  }

  public static String getGMPatchVersion() {
    return patchVersion;
  }

  public static long getStartSendLoginCallTime() {
    return startSendLoginCallTime;
  }

  public static long getFirstLoginShowTime() {
    return firstLoginShowTime;
  }

  public static String getUserCreateTime() {
    return sUserCreateTime;
  }

  public static void setUserCreateTime(String createTime) {
    sUserCreateTime = createTime;
  }

  public static void setAgeType(int ageType) {
    sAgeType = ageType;
  }

  public static int getAgeType() {
    return sAgeType;
  }

  public static boolean isIsSwitchLogout() {
    return isSwitchLogout;
  }

  public static void setIsSwitchLogout(boolean isSwitchLogout) {
    GameSdkConfig.isSwitchLogout = isSwitchLogout;
  }

  public static boolean isIsExitLogout() {
    return isExitLogout;
  }

  public static void setIsExitLogout(boolean isExitLogout) {
    GameSdkConfig.isExitLogout = isExitLogout;
  }

  public static boolean isIsLogOff() {
    return isLogOff;
  }

  public static void setIsLogOff(boolean isLogOff) {
    GameSdkConfig.isLogOff = isLogOff;
  }

  public static boolean isLogining() {
    return isLogining;
  }

  public static void setIsLogining(boolean isLogining) {
    GameSdkConfig.isLogining = isLogining;
  }

  public static boolean isIsCreateVisitor() {
    return isCreateVisitor;
  }

  public static void setIsCreateVisitor(boolean isCreateVisitor) {
    GameSdkConfig.isCreateVisitor = isCreateVisitor;
  }
}
