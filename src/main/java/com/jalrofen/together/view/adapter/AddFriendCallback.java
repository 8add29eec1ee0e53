/*
 * Finishes an add-friend request started by AddFriendClickListener. Either outcome hides that
 * holder's loading dialog and logs under the holder's tag. Success also records the add time for
 * the card's openid in the shared map and disables the holder's add button.
 */
package com.jalrofen.together.view.adapter;

import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.HamletLogUtil;

class AddFriendCallback implements FriendManager.FriendActionCallback {
    final AddFriendClickListener clickListener;

    AddFriendCallback(AddFriendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailed() {
        clickListener.holder.showLoading(false);
        HamletLogUtil.d(FriendRecommendViewHolder.getTag(), "add friend fail");
    }

    @Override
    public void onSuccess() {
        clickListener.holder.showLoading(false);
        HamletLogUtil.d(FriendRecommendViewHolder.getTag(), "add friend success");
        clickListener.addTimes.put(clickListener.model.getOpenid(), System.currentTimeMillis());
        clickListener.holder.setAddButtonState(false);
    }
}
