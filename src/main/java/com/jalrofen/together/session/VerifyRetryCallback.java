/*
 * Receives the cancelAccount result started by VerifyRetryListener and in both outcomes closes the
 * message dialog and the loading dialog. On success it restarts verification through
 * UserManager.verifyUser with the original openId and login callback. On failure it reports the
 * code to that callback and shows the server message as a toast.
 */
package com.jalrofen.together.session;

import androidx.annotation.Nullable;

import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

class VerifyRetryCallback implements ResultCallback<Object> {

    final VerifyRetryListener listener;
    final LoadingDialog loadingDialog;

    VerifyRetryCallback(VerifyRetryListener listener, LoadingDialog loadingDialog) {
        this.listener = listener;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(@Nullable Object data, int code, String message) {
        listener.dialog.dismiss();
        loadingDialog.dismiss();
        UserManager.verifyUser(listener.outer.openId, listener.outer.callback);
    }

    @Override
    public void onFailure(@Nullable Object data, int code, String message) {
        listener.dialog.dismiss();
        loadingDialog.dismiss();
        if (listener.outer.callback != null) listener.outer.callback.onFailure(code, message);

        ToastUtil.showToast(message);
    }
}
