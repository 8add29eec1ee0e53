/*
 * Handles the result of the avatar status request sent by UseConfirmClickListener. On success it
 * goes on to AvatarManager.useAvatar with a CloneResultCallback, which reads the listener and view
 * held here. On failure it shows a reset-failure toast, re-enables the clicked view and closes the
 * confirm dialog.
 */
package com.jalrofen.together.view;

import android.view.View;

import androidx.annotation.Nullable;

import com.jalrofen.together.R;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

class CloneRequestCallback implements ResultCallback<Object> {
    CloneRequestCallback(UseConfirmClickListener listener, View v) {
        this.useConfirm = listener;
        this.view = v;
    }

    final UseConfirmClickListener useConfirm;
    final View view;


    @Override
    public void onSuccess(@Nullable Object t, int status, String message) {
        // Chains the second request, so the clicked view stays disabled until CloneResultCallback
        // finishes.
        AvatarManager.useAvatar(useConfirm.avatar, new CloneResultCallback(this));
    }

    @Override
    public void onFailure(@Nullable Object data, int errCode, String message) {
        // The toast is skipped without a context, but the view is still re-enabled and the dialog
        // still dismissed.
        if (useConfirm.tryOnBar.getContext() != null) {
            ToastUtil.showToast(StarlingUtil.getContextString(useConfirm.tryOnBar.getContext(), R.string.avatar_reset_failure));
        }
        view.setEnabled(true);
        useConfirm.dialog.dismiss();
    }
}
