package com.bytedance.ttgame.module.account.toutiao.account.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

/**
 * Account side of cloud gaming: login inside a cloud-game runtime.
 */
public interface ITTCloudGameService extends IModuleApi {
    void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback);

    void cloudGameLoginV2(Activity activity, IAccountCallback<UserInfoResult> callback);

    boolean isCloudRuntime();
}
