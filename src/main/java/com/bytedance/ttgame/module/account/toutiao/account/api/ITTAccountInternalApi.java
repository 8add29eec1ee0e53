package com.bytedance.ttgame.module.account.toutiao.account.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Account internals other screens of the SDK need: the current account user and the set-up of
 * preferences and third-party authorization.
 */
public interface ITTAccountInternalApi extends IModuleApi {
    TTUserInfo getTTUserInfo();

    void setTTUserInfo(TTUserInfo ttUserInfo);

    void initAuthService(Context context);

    void initSpManager(Context context);
}
