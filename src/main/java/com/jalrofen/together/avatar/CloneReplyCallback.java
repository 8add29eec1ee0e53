/*
 * Cancel callback for the try-on confirm dialog: it sends the requester reply 3 when isReach is
 * TRUE, and 4 otherwise, null included.
 */
package com.jalrofen.together.avatar;

import androidx.annotation.Nullable;

import com.jalrofen.together.util.ResultCallback;

class CloneReplyCallback implements ResultCallback<Boolean> {
    final TryOnConfirmNotice owner;

    CloneReplyCallback(TryOnConfirmNotice owner) {
        this.owner = owner;
    }

    @Override
    public void onCall(@Nullable Boolean isReach) {
        int replyCode = 4;
        if (Boolean.TRUE.equals(isReach)) {
            replyCode = 3;
        }
        AvatarManager.getInstance().replyCloneRequest(owner.requesterId, owner.avatarId, replyCode);
    }
}
