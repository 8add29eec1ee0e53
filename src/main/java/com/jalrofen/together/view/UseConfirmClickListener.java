/*
 * Positive-button handler for the clone confirm dialog. It disables the clicked button and asks
 * AvatarManager to set the avatar's status for the current try-on type. It passes itself and the
 * button to CloneRequestCallback, and the end of that chain re-enables the button and dismisses
 * the dialog.
 */
package com.jalrofen.together.view;

import android.view.View;

import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.view.dialog.MessageDialog;

class UseConfirmClickListener implements View.OnClickListener {
    UseConfirmClickListener(TryOnAvatarBar bar, Avatar avatar, MessageDialog dialog) {
        this.avatar = avatar;
        this.dialog = dialog;
        this.tryOnBar = bar;
    }

    final Avatar avatar;
    final MessageDialog dialog;
    final TryOnAvatarBar tryOnBar;

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        AvatarManager.getInstance().setAvatarStatus(avatar, AvatarManager.getInstance().getTryOnType(), new CloneRequestCallback(this,
            v));
    }
}
