/*
 * Notice queued by handleCloneRequest when another player asks to try on this user's avatar. Title
 * and message carry the requester's head portrait and name, and requesterId and avatarId are read
 * by the three handlers it wires. A cancel replies 3 or 4, the negative button replies 1, and the
 * positive button checks distance before replying 0 or 2.
 */
package com.jalrofen.together.avatar;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrofen.together.R;
import com.jalrofen.together.model.Notice;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.NoticeDialog;

class TryOnConfirmNotice implements Notice {
    final String title;
    final String message;
    final String requesterId;
    final String avatarId;

    TryOnConfirmNotice(AvatarManager avatarManager, String title, String message, String requesterId, String avatarId) {
        this.title = title;
        this.message = message;
        this.requesterId = requesterId;
        this.avatarId = avatarId;
    }

    @Nullable
    @Override
    public NoticeDialog createDialog(@NonNull Activity activity) {
        NoticeDialog.ConfirmDialogBuilder builder = new NoticeDialog.ConfirmDialogBuilder(activity, true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setDialogType(10);
        builder.setSubtitle(StarlingUtil.getContextString(activity, R.string.popup_letyouaskposition));
        builder.setNegativeButton(true, StarlingUtil.getContextString(activity, R.string.btn_close));
        builder.setPositiveButton(true, StarlingUtil.getContextString(activity, R.string.btn_ok));
        NoticeDialog dialog = builder.build();
        // A cancel is answered too, with code 3 or 4 from CloneReplyCallback.
        dialog.setOnCancelCallback(new CloneReplyCallback(this));
        dialog.setOnNegativeClickListener(new DeclineClickListener(this, dialog));
        dialog.setOnPositiveClickListener(new ConfirmClickListener(this, activity, dialog));
        return dialog;
    }
}
