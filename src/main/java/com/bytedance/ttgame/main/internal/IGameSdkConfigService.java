package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The SDK's process-wide game and login state (login id and type, tokens, role, patch version,
 * UI flag, ...), kept by the core module.
 */
public interface IGameSdkConfigService extends IModuleApi {

    String getAccessToken();

    String getAdid();

    int getAgeType();

    String getAppsFlyerUID();

    String getAwemeName();

    String getBoeHeader();

    long getFirstLoginShowTime();

    String getGMPatchVersion();

    String getGlobalSdkVersion();

    String getLoginEventSeq();

    String getLoginId();

    String getLoginType();

    String getLoginWay();

    String getRoleId();

    String getRoleName();

    String getSdkVersion();

    String getServerId();

    String getSourceToActivation();

    long getStartSendLoginCallTime();

    String getStoreRegion();

    String getTtToken();

    int getUiFlag();

    String getUniqueId();

    String getUserCreateTime();

    boolean getsIsVerify();

    String getsUniqueIdLast();

    long getsUserId();

    void init(Context context);

    boolean isIsCreateVisitor();

    boolean isIsExitLogout();

    boolean isIsSwitchLogout();

    boolean isLogining();

    boolean isLogoff();

    void resetUserInfo();

    void setAccessToken(String accessToken);

    void setAdid(String adid);

    void setAgeType(int ageType);

    void setAppsFlyerUID(String appsFlyerUID);

    void setAwemeName(String awemeName);

    void setBoeHeader(String boeHeader);

    void setFirstLoginShowTime(long firstLoginShowTime);

    void setGMPatchVersion(String gmPatchVersion);

    void setIsCreateVisitor(boolean isCreateVisitor);

    void setIsExitLogout(boolean isExitLogout);

    void setIsLogining(boolean isLogining);

    void setIsLogoff(boolean isLogoff);

    void setIsSwitchLogout(boolean isSwitchLogout);

    void setLoginEventSeq();

    void setLoginId();

    void setLoginType(String loginType);

    void setLoginWay(String loginWay);

    void setRoleId(String roleId);

    void setRoleName(String roleName);

    void setServerId(String serverId);

    void setSourceToActivation(String sourceToActivation);

    void setStartSendLoginCallTime(long startSendLoginCallTime);

    void setStoreRegion(String storeRegion);

    void setTtToken(String ttToken);

    void setUiFlag(int uiFlag);

    boolean setUniqueId(String uniqueId);

    void setUserCreateTime(String userCreateTime);

    void setsIsVerify(boolean sIsVerify);

    void setsUserId(long sUserId);

}
