/*
 * Handles the reply to a removeFollower request started from FriendRecommendAdapter's remove
 * dialog. It grabs the list element at the given position when it is built, so the row it later
 * removes is that friend even if the list has shifted. Both outcomes close the adapter's loading
 * dialog. A failure redraws the buttons from the returned follow flags, when a result came back,
 * and shows an error toast.
 */
package com.jalrofen.together.view.adapter;

import androidx.annotation.Nullable;

import com.jalrofen.together.model.FolloweeModel;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ToastUtil;

class FollowCallback implements ResultCallback<FolloweeModel> {
    final FriendRecommendAdapter adapter;
    final int position;
    final FriendRecommendAdapter.FriendViewHolder holder;
    /**
     * Read from adapter.friends in the constructor, so the position must be inside the list then,
     * or the get call throws.
     */
    private final Object friend;

    FollowCallback(FriendRecommendAdapter adapter, int position, FriendRecommendAdapter.FriendViewHolder holder) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.friend = adapter.friends.get(position);
    }

    /**
     * With a null result the buttons keep whatever they showed before. Only the toast reports the
     * failure.
     */
    public void onFailure(@Nullable FolloweeModel result, int statusCode, String message) {
        HamletLogUtil.d("FriendRecommendAdapter", "onFailure: " + statusCode + " message" + message);
        this.adapter.showLoading(false);
        if (result != null) {
            this.adapter.bindActionButtons(result.is_my_followee(), result.is_my_follower(), result.is_friend(), this.holder);
        }

        ToastUtil.showErrorToast(this.adapter.context);
    }

    public void onSuccess(@Nullable FolloweeModel result, int statusCode, String message) {
        this.adapter.showLoading(false);
        // Only the literal message "success" removes the row, so message must be non-null. The
        // friend captured at creation is removed wherever it now sits in the list.
        if (message.equals("success")) {
            this.adapter.friends.remove(this.friend);
            this.adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showErrorToast(this.adapter.context);
        }
    }
}
