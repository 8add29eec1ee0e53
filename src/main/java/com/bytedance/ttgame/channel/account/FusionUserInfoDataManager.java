/*
 * Turns a stored login record and the account's user info into the UserInfoResult the game
 * receives, and reads and writes those records on a background pool. While building the result,
 * adapt also pushes the open id, token, region, creation time and verification flag into the
 * shared SDK config, so adapting a cached login makes it the active session. saveFusionUserInfo
 * stores a fresh login and then marks it as the latest logged-in user. loadFusionUserInfoFromDb
 * looks a record up by channel user id and answers through a callback.
 */
package com.bytedance.ttgame.channel.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTBindInfo;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.FusionUserInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;

import java.util.ArrayList;
import java.util.List;

public class FusionUserInfoDataManager {

    private static UserInfoResult adapt(FusionUserInfoData data, TTUserInfo ttUserInfo) {
        UserInfoResult result = new UserInfoResult();
        // If either input is null, the result carries only error -105999 with no data and the
        // config is left untouched.
        if (data == null || ttUserInfo == null) {
            result.gsdkError = new GSDKError(-105999,
                    "data is null");
            return result;
        }

        result.gsdkError = new GSDKError(0, "success");
        UserInfo userInfo = new UserInfo();
        // Runs before the other config setters, so the header refresh happens after the new open
        // id is set but before the token and region below are stored.
        if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUniqueId(data.sdkOpenId)) {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
        }
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setAccessToken(data.accessToken);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setStoreRegion(data.storeRegion);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUserCreateTime(data.createTime);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsIsVerify(ttUserInfo.isVerified());

        userInfo.setToken(data.accessToken);

        ExtraData extraData = new ExtraData();
        // User type 1 is the only type marked as a guest; every other value is not.
        if (1 == ttUserInfo.getUserType()) {
            extraData.setGuest(true);
        } else {
            extraData.setGuest(false);
        }
        extraData.setUserType(ttUserInfo.getUserType());
        extraData.setVerified(ttUserInfo.isVerified());
        // The fetched value is cast to Integer, so a value of any other type under identity_type
        // throws ClassCastException here.
        extraData.setIdentityType(
                (Integer) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("identity_type"));

        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            extraData.setChannel(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel);
        }
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() != null) {
            // The stored flag defaults to true when unset. With no app context, setGuestEntrance
            // is never called.
            boolean isGuestEntrance = SpUtil.getSharedPreferences("is_guest_entrance",
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), true);
            extraData.setGuestEntrance(isGuestEntrance);
        }
        extraData.setUserId(ttUserInfo.getUserId());
        extraData.setNickname(ttUserInfo.getNickname());
        extraData.setEncryptedNickname(ttUserInfo.getEncryptedNickname());
        extraData.setAvatarUrl(ttUserInfo.getAvatarUrl());
        extraData.setEternalAvatar(ttUserInfo.getEternalAvatar());
        extraData.setToken(ttUserInfo.getToken());
        extraData.setBound(ttUserInfo.isBound());
        extraData.setLoginTime(ttUserInfo.getLoginTime());
        extraData.setHasPwd(ttUserInfo.hasPwd);
        extraData.setMobile(ttUserInfo.mobile);

        if (ttUserInfo.getConnect_infos() != null) {
            List<ExtraBindData> extraBindDataList = new ArrayList<>();
            // Produces one entry per bind info, in order. A null bind info becomes a null entry
            // because the converter returns null for it.
            for (int i = 0; i < ttUserInfo.getConnect_infos().size(); i++) {
                extraBindDataList.add(changeTTBindInfo2ExtraBindInfo(ttUserInfo.getConnect_infos().get(i)));
            }
            extraData.setI18nBindData(extraBindDataList);
        }
        // Falls back to the fixed id bsdkintl when no SDK config is loaded.
        extraData.setChannelId(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp() : "bsdkintl");
        userInfo.setExtraData(extraData);

        result.data = userInfo;

        return result;
    }

    /**
     * Copies only five identity fields and returns null for a null input.
     */
    private static ExtraBindData changeTTBindInfo2ExtraBindInfo(TTBindInfo ttBindInfo) {
        ExtraBindData extraBindData = null;
        if (ttBindInfo != null) {
            extraBindData = new ExtraBindData();
            extraBindData.user_type = ttBindInfo.user_type;
            extraBindData.userId = ttBindInfo.userId;
            extraBindData.nickname = ttBindInfo.nickname;
            extraBindData.avatar_url = ttBindInfo.avatar_url;
            extraBindData.eternalAvatar = ttBindInfo.eternalAvatar;
        }
        return extraBindData;
    }

    public static void loadFusionUserInfoFromDb(final String channelUserID, final ICallback<FusionUserInfoData> callback) {
        // The query runs on a pool thread, so callbacks also arrive there and any UI work must
        // switch threads.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                FusionUserInfoDao fusionUserInfoDao = ModuleManager.INSTANCE.getService(IDatabaseService.class).getFusionUserInfoDao();
                if (!TextUtils.isEmpty(channelUserID)) {
                    List<FusionUserInfoData> list = fusionUserInfoDao.getFusionUserInfo(channelUserID);
                    if (list != null && !list.isEmpty()) {
                        // When several rows match, only the first row the DAO returns is used.
                        FusionUserInfoData data = list.get(0);
                        callback.onSuccess(data);
                    } else {
                        // A null error is passed both for no matching rows and for an empty id, so
                        // the callback cannot tell the two apart.
                        callback.onFailed(null);
                    }
                } else {
                    callback.onFailed(null);
                }
            }
        });
    }

    public static void saveFusionUserInfo(final UserSdkData userSdkData, final FusionUserInfoDao fusionUserInfoDao) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (userSdkData != null) {
                    FusionUserInfoData userInfo = new FusionUserInfoData();
                    userInfo.accessToken = userSdkData.getAccessToken();
                    userInfo.storeRegion = userSdkData.getStoreRegion();
                    userInfo.sdkOpenId = userSdkData.getSdkOpenId();
                    // The channel uid is stored as text via String.valueOf, matching the string id
                    // that loadFusionUserInfoFromDb queries by.
                    userInfo.channelUserId = String.valueOf(userSdkData.getChannel_uid());
                    userInfo.createTime = userSdkData.getCreateTime();
                    fusionUserInfoDao.insert(userInfo);

                    // Runs after the insert on the same thread, so the latest-user record and the
                    // login flag are set only once the row is written. A null userSdkData skips
                    // all of this.
                    LatestLoginInfoManager.setLatestUserInfo(AccountLoader.initLatestUserInfo(userInfo,
                            ModuleManager.INSTANCE.getService(ITTAccountService.class).getUserInfoData()));
                    LatestLoginInfoManager.setGsdkAccountIsLogin(true);
                }
            }
        });
    }

    /**
     * Public route into adapt for a cached login, with the same config side effects.
     */
    public static UserInfoResult successFromLoadLocalData(FusionUserInfoData data, TTUserInfo userInfo) {
        return adapt(data, userInfo);

    }
}
