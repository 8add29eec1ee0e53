/*
 * Positive-button handler for the clone-accept dialog: it tries on the avatar the notice carries,
 * then closes the dialog.
 */
package com.jalrofen.together.avatar;

import android.view.View;

import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.view.dialog.NoticeDialog;

class AcceptClickListener implements View.OnClickListener {
    final CloneAcceptNotice notice;
    final NoticeDialog dialog;

    AcceptClickListener(CloneAcceptNotice notice, NoticeDialog dialog) {
        this.notice = notice;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UserInfo.UserBasic userBasic = new UserInfo.UserBasic();
        userBasic.open_id = notice.userId;
        userBasic.setHeadPortrait(notice.headPortrait);
        userBasic.setName(notice.playerName);
        // If the notice's avatar is null, tryOnAvatar logs and returns false, but the dialog is
        // still dismissed.
        notice.avatarManager.tryOnAvatar(notice.avatar, 3, userBasic);
        dialog.dismiss();
    }
}
