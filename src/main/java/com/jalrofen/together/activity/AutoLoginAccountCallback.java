/*
 * Wraps a caller's account-info callback so that a not-logged-in failure can trigger a silent
 * auto-login before the caller hears back. Successes go straight to the wrapped callback, and so
 * does every failure except one case: the -109800 error, with autoLogin enabled and
 * isCanAutoLoginNoUI returning true. That case starts autoLoginNoUI, which
 * AutoLoginUserInfoCallback handles, and LoginRetryCallback later repeats the fetch through the
 * activity.
 */
package com.jalrofen.together.activity;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;

/**
 * getAccountInfo回调，GSDK未登录时可尝试自动登录，然后回调至自动登录回调
 */
class AutoLoginAccountCallback implements IAccountCallback<AccountInfo> {
    final CreateRoleActivity activity;
    final IAccountCallback callback;
    /**
     * When false, a not-logged-in failure reaches the caller unchanged. LoginRetryCallback
     * refetches with false, so one request tries auto-login at most once.
     */
    final boolean autoLogin;

    AutoLoginAccountCallback(CreateRoleActivity activity, IAccountCallback callback, boolean autoLogin) {
        this.activity = activity;
        this.callback = callback;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onFailed(@Nullable AccountInfo result) {
        HamletLogUtil.e(CreateRoleActivity.TAG7, "getAccountInfo onFailed result:" + JsonUtil.encodeJson(result));
        if (result == null || result.gsdkError == null || result.gsdkError.getCode() != -109800) {
            // 只有-109800（GSDK未登录）才尝试自动登录
            callback.onFailed(result);
            return;
        }
        if (!autoLogin) {
            // 不允许自动登录
            callback.onFailed(result);
            return;
        }
        if (!Rocket.getInstance().isCanAutoLoginNoUI()) {
            HamletLogUtil.e(CreateRoleActivity.TAG7, "getAccountInfo, found gsdk not login, but can not auto login");
            callback.onFailed(result);
            return;
        }
        // 未登录，尝试自动登录
        HamletLogUtil.e(CreateRoleActivity.TAG7, "getAccountInfo, found gsdk not login, start auto login");
        // The failed AccountInfo is passed along so that a failed auto-login can still give the
        // caller the original not-logged-in result.
        Rocket.getInstance().autoLoginNoUI(new AutoLoginUserInfoCallback(this, result));
    }

    @Override
    public void onSuccess(@Nullable AccountInfo result) {
        HamletLogUtil.d(CreateRoleActivity.TAG7, "getAccountInfo onSuccess result:" + JsonUtil.encodeJson(result));
        callback.onSuccess(result);
    }
}
