/*
 * Completes the auto-login chain by fetching account info again after user verification finishes
 * or fails. Auto-login is turned off for this fetch, so a second not-logged-in error goes straight
 * to the original caller.
 */
package com.jalrofen.together.activity;

import com.jalrofen.together.session.UserManager;

/**
 * 用户校验回调，结束后重新获取GSDK账号信息
 */
class LoginRetryCallback implements UserManager.LoginCallback {
    final AutoLoginUserInfoCallback owner;

    LoginRetryCallback(AutoLoginUserInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginComplete() {
        owner.owner.activity.fetchAccountInfo(owner.owner.callback, false);
    }

    @Override
    public void onVerified() {

    }

    @Override
    public void onFailure(int code, String msg) {
        owner.owner.activity.fetchAccountInfo(owner.owner.callback, false);
    }
}
