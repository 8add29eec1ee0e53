package com.jalrofen.together.view.adapter;

import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.util.FollowUtil;

/**
 * Handles the result of a follow/unfollow operation.
 *
 * It updates the model and the ViewHolder UI to reflect the new follow state.
 */
class FollowResultHandler implements FollowUtil.FollowResultListener {
    final FriendRecommendAdapter adapter;
    final FriendRecommendModel model;
    final int position;
    final FriendRecommendAdapter.FriendViewHolder holder;

    /**
     * @param adapter Parent adapter to refresh items in RecyclerView.
     * @param model The model object corresponding to the follow action.
     * @param position The item position inside the RecyclerView.
     * @param holder The ViewHolder where UI should be rebound.
     */
    FollowResultHandler(FriendRecommendAdapter adapter, FriendRecommendModel model, int position, FriendRecommendAdapter.FriendViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
        this.holder = holder;
    }

    /**
     * Called when the follow operation completes.
     *
     * @param isFollow {@code true} if user is now following; {@code false} if unfollowed.
     */
    @Override
    public void onResult(boolean isFollow) {
        // Update model follow state
        model.set_my_followee(isFollow);

        // The list may have changed since the tap: refresh the row that holds this model now
        int current = adapter.friends.indexOf(model);
        if (current == -1) {
            return;
        }

        // Refresh UI item
        adapter.notifyItemChanged(current, model);

        // Only touch the holder if it still shows this item
        if (holder.getAdapterPosition() != current) {
            return;
        }

        // Rebind button area to correct follow state
        adapter.bindActionButtons(
                model.is_my_followee(),
                model.is_my_follower(),
                model.is_friend(),
                holder
        );
    }
}
