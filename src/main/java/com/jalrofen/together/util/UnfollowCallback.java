/*
 * Finishes an unfollow started by FollowConfirmClickListener, reading that listener's fields to
 * hide the loading dialog and report the result. The booleans are the opposite of the follow
 * path's: failure reports true because the user is still followed, and success reports false.
 */
package com.jalrofen.together.util;

import androidx.annotation.Nullable;

import com.jalrofen.together.model.FolloweeModel;
import com.jalrofen.together.net.ResultCallback;

class UnfollowCallback implements ResultCallback<FolloweeModel> {
    final FollowConfirmClickListener listener;

    UnfollowCallback(FollowConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(@Nullable FolloweeModel result, int code, String msg) {
        if (listener.needUseLoadingDialogCtl) {
            listener.followUtil.setLoading(false);
        }
        HamletLogUtil.e(FollowUtil.getTag(), "取关失败, code=" + code + ", msg=" + msg);
        listener.callback.onResult(true);
        // Same toast rule as a failed follow: the server message when the code counts as success,
        // and otherwise the generic error.
        if (CommonUtil.isSuccessCode(code)) {
            ToastUtil.showToast(msg);
        } else {
            ToastUtil.showDefaultError();
        }
    }

    @Override
    public void onSuccess(@Nullable FolloweeModel result, int code, String msg) {
        if (listener.needUseLoadingDialogCtl) {
            listener.followUtil.setLoading(false);
        }
        listener.callback.onResult(false);
    }
}
