/*
 * Positive-button handler for the try-on confirm dialog: it checks this user's distance to the
 * requester and lets ConfirmResultCallback decide the reply.
 */
package com.jalrofen.together.avatar;

import android.app.Activity;
import android.view.View;

import com.jalrofen.together.view.dialog.NoticeDialog;

class ConfirmClickListener implements View.OnClickListener {
    final TryOnConfirmNotice notice;
    final Activity activity;
    final NoticeDialog dialog;

    ConfirmClickListener(TryOnConfirmNotice notice, Activity activity, NoticeDialog dialog) {
        this.notice = notice;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open until the distance answer arrives.
        AvatarManager.getInstance().queryUserDistance(notice.requesterId, new ConfirmResultCallback(this));
    }
}
