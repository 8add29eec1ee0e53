/*
 * Finishes the clone chain begun by CloneRequestCallback and reaches the bar, avatar, dialog and
 * clicked view only through that callback's fields. Either outcome shows a toast when the bar has
 * a context, re-enables the view and dismisses the dialog. Success also tells Unity about the
 * avatar change, ends the try-on and reports the Clone tutorial step as done.
 */
package com.jalrofen.together.view;

import androidx.annotation.Nullable;

import com.jalrofen.together.R;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

class CloneResultCallback implements ResultCallback<Object> {
    CloneResultCallback(CloneRequestCallback callback) {
        this.requestCallback = callback;
    }

    final CloneRequestCallback requestCallback;

    @Override
    public void onSuccess(@Nullable Object t, int status, String message) {
        if (requestCallback.useConfirm.tryOnBar.getContext() != null) {
            ToastUtil.showToast(StarlingUtil.getContextString(requestCallback.useConfirm.tryOnBar.getContext(), R.string.avatar_clone_success));
        }
        requestCallback.view.setEnabled(true);
        requestCallback.useConfirm.dialog.dismiss();

        // The Unity message needs a target user, so it is skipped when the bar never got one
        // through setTargetUserInfo.
        if (requestCallback.useConfirm.tryOnBar.targetUser != null) {
            UnityBridge.sendTryOnAvatarChangeMsg(requestCallback.useConfirm.avatar, requestCallback.useConfirm.tryOnBar.targetUser);
        }
        // Passes false here, while the give-up path in TryOnAvatarBar passes true.
        AvatarManager.getInstance().cancelTryOnAvatar(false);
        UnityBridge.tutorialChange("Clone", "true");
    }

    @Override
    public void onFailure(@Nullable Object data, int errCode, String message) {
        if (requestCallback.useConfirm.tryOnBar.getContext() != null) {
            ToastUtil.showToast(StarlingUtil.getContextString(requestCallback.useConfirm.tryOnBar.getContext(), R.string.avatar_clone_failure));
        }
        requestCallback.view.setEnabled(true);
        requestCallback.useConfirm.dialog.dismiss();
    }
}
