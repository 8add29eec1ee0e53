/*
 * Negative-button handler for the try-on confirm dialog: it closes the dialog, then sends the
 * requester reply 1, which the requester reports as status 2.
 */
package com.jalrofen.together.avatar;

import android.view.View;

import com.jalrofen.together.view.dialog.NoticeDialog;

class DeclineClickListener implements View.OnClickListener {
    final TryOnConfirmNotice owner;
    final NoticeDialog dialog;

    DeclineClickListener(TryOnConfirmNotice owner, NoticeDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AvatarManager.getInstance().replyCloneRequest(owner.requesterId, owner.avatarId, 1);
    }
}
