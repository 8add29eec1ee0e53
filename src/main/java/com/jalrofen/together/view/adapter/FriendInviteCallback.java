/*
 * When a friend row joins a room through a cached invite, this callback clears that invite from
 * InviteCache so the row no longer offers the invite join. It then fetches the inviter's user info
 * and, once that returns, redraws every row of the adapter.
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

class FriendInviteCallback implements VoidCallback {
    final FriendAdapter adapter;
    final FriendModel model;
    final Inviter inviter;

    FriendInviteCallback(FriendAdapter adapter, FriendModel model,
                                Inviter inviter) {
        this.adapter = adapter;
        this.model = model;
        this.inviter = inviter;
    }

    @Override
    public void onDone() {
        // Removed before the redraw, so that on rebind the row falls back to the ask-to-join
        // state.
        InviteCache.INSTANCE.removeInvite(model.getOpenid(), model.getRoom_link());
        UserInfoManager.getInstance().fetchInfoByOpenId(inviter.getOpenId(), new ResultCallback<UserInfo>() {
            @Override
            public void onCall(@Nullable UserInfo data) {
                // The fetched UserInfo is not read here; the callback only triggers a full rebind.
                adapter.notifyDataSetChanged();
            }
        });
    }
};
