/*
 * Main-thread step that answers the requester after this user confirmed. Too far sends reply 2
 * with a toast; otherwise it sends a clone report with value 1, then reply 0 with another toast.
 * Either way the confirm dialog closes.
 */
package com.jalrofen.together.avatar;

import java.util.HashMap;
import java.util.Map;

import com.jalrofen.together.R;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

class ConfirmResultTask implements Runnable {
    final ConfirmResultCallback owner;
    final Boolean result;

    ConfirmResultTask(ConfirmResultCallback owner, Boolean result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<>();
        // notice.message holds the requester's player name, because handleCloneRequest passes the
        // name as the message.
        params.put("playerName", owner.clickListener.notice.message);
        TryOnConfirmNotice notice = owner.clickListener.notice;
        // A null result counts as in range.
        if (Boolean.TRUE.equals(result)) {
            AvatarManager.getInstance().replyCloneRequest(notice.requesterId, notice.avatarId, 2);
            ToastUtil.showToast(StarlingUtil.resolveContextString(owner.clickListener.activity, R.string.toast_avatar_agree_slot_tooFar, params));
        } else {
            HamletApi.reportAvatarClone(notice.avatarId, notice.requesterId, UserSession.getOpenId(), 1, null);
            AvatarManager.getInstance().replyCloneRequest(notice.requesterId, notice.avatarId, 0);
            ToastUtil.showToast(StarlingUtil.resolveContextString(owner.clickListener.activity, R.string.toast_avatar_agree_slot_onTime, params));
        }
        owner.clickListener.dialog.dismiss();
    }
}
