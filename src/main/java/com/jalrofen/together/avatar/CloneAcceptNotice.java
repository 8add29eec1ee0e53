/*
 * Notice queued by handleCloneReply on reply 0. Its dialog shows the replying player's head
 * portrait as title and name as message. The positive button runs AcceptClickListener to try on
 * the requested avatar, and the negative one only closes the dialog. AcceptClickListener reads the
 * fields directly.
 */
package com.jalrofen.together.avatar;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalrofen.together.R;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.model.Notice;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.NoticeDialog;

class CloneAcceptNotice implements Notice {
    final AvatarManager avatarManager;
    final String headPortrait;
    final String playerName;
    final String userId;
    final Avatar avatar;

    CloneAcceptNotice(AvatarManager avatarManager, String headPortrait, String playerName, String userId, Avatar avatar) {
        this.avatarManager = avatarManager;
        this.headPortrait = headPortrait;
        this.playerName = playerName;
        this.userId = userId;
        this.avatar = avatar;
    }

    @Override
    public NoticeDialog createDialog(@NonNull Activity activity) {
        NoticeDialog.ConfirmDialogBuilder builder = new NoticeDialog.ConfirmDialogBuilder(activity, true);
        builder.setTitle(headPortrait);
        builder.setMessage(playerName);
        builder.setSubtitle(StarlingUtil.getContextString(activity, R.string.toast_futuareer_getherroleandmodel));
        builder.setNegativeButton(true, StarlingUtil.getContextString(activity, R.string.slot_popup_removemap));
        builder.setPositiveButton(true, StarlingUtil.getContextString(activity, R.string.btn_cancel));
        builder.setDialogType(10);
        builder.setCancelable(true);
        NoticeDialog dialog = builder.build();
        // The negative button only dismisses; the clone request was already ended in
        // handleCloneReply, so nothing more is sent.
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listener gets this notice and the built dialog, so it can read the fields and
        // dismiss after trying on.
        dialog.setOnPositiveClickListener(new AcceptClickListener(this, dialog));
        return dialog;
    }
}
