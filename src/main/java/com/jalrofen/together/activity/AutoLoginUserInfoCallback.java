/*
 * Handles the result of the silent auto-login. A missing result or data counts as a failure and is
 * reported to the original caller with the earlier AccountInfo. A token is stored in
 * UserSession.sessionNote and passed to UserManager.verifyUser, whose outcome reaches
 * LoginRetryCallback.
 */
package com.jalrofen.together.activity;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.rocketapi.account.AccountInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.jalrofen.together.session.UserManager;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.HamletLogUtil;

/**
 * 自动登录回调，取到Token后记录下来并校验用户
 */
class AutoLoginUserInfoCallback implements IAccountCallback<UserInfoResult> {
    final AutoLoginAccountCallback owner;
    final AccountInfo info;

    AutoLoginUserInfoCallback(AutoLoginAccountCallback owner, AccountInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onFailed(@Nullable UserInfoResult result) {
        HamletLogUtil.e(CreateRoleActivity.TAG7, "gsdk autoLogin failed, result:" + result);
        // Reports the AccountInfo from the first failed fetch rather than the login result, since
        // the caller's callback takes an AccountInfo.
        owner.callback.onFailed(info);
    }

    @Override
    public void onSuccess(@Nullable UserInfoResult result) {
        if (result == null || result.data == null) {
            // Routing through onFailed reuses its logging and reporting for the null case.
            onFailed(result);
            return;
        }
        HamletLogUtil.d(CreateRoleActivity.TAG7, "gsdk autoLogin success");
        // 记录GSDK Token并校验用户
        UserSession.sessionNote = result.data.getToken();
        UserManager.verifyUser(UserSession.sessionNote, new LoginRetryCallback(this));
    }
}
