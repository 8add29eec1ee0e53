/*
 * Clears the invite cached for this friend's room once joining through the popup's join button
 * finishes. It then fetches the inviter's user info and redraws every row of the adapter when that
 * returns, so rows are rebuilt from the updated cache.
 */
package com.jalrofen.together.view.adapter;

import androidx.annotation.Nullable;

import com.jalrofen.together.im.InviteCache;
import com.jalrofen.together.im.UserInfoManager;
import com.jalrofen.together.model.FriendModel;
import com.jalrofen.together.model.Inviter;
import com.jalrofen.together.model.UserInfo;
import com.jalrofen.together.util.VoidCallback;
import com.jalrofen.together.util.ResultCallback;

class FriendRetryInviteCallback implements VoidCallback {
    final FriendAdapter adapter;
    final FriendModel model;
    final Inviter inviter;

    FriendRetryInviteCallback(FriendAdapter adapter, FriendModel model,
                         Inviter inviter) {
        this.adapter = adapter;
        this.model = model;
        this.inviter = inviter;
    }

    @Override
    public void onDone() {
        // Keyed by the friend's openid and room link, the same key the popup used to find the
        // invite.
        InviteCache.INSTANCE.removeInvite(model.getOpenid(), model.getRoom_link());
        UserInfoManager.getInstance().fetchInfoByOpenId(inviter.getOpenId(), new ResultCallback<UserInfo>() {
            @Override
            public void onCall(@Nullable UserInfo data) {
                // Rebinds every row, not just the friend's, whatever the fetched UserInfo holds.
                adapter.notifyDataSetChanged();
            }
        });
    }
};
