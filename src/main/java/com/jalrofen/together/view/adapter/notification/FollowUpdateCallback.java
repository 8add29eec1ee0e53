package com.jalrofen.together.view.adapter.notification;

import com.jalrofen.together.util.FollowUtil;

/**
 * Callback for follow/unfollow results.
 *
 * Updates the notification model and the ViewHolder UI
 * according to the new follow status.
 */
class FollowUpdateCallback implements FollowUtil.FollowResultListener {

    final FollowButtonClickListener listener;

    /**
     * Constructor for FollowUpdateCallback.
     *
     * @param listener The click listener that triggered the follow action.
     *                 Provides access to adapter, ViewHolder, and notification models.
     */
    FollowUpdateCallback(FollowButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the new follow state.
     *
     * Updates the UI depending on the new follow state:
     * 1. Mutual follow
     * 2. Following only
     * 3. Follow back only
     * 4. Not following (unfollowed)
     *
     * @param isFollow The new follow state (true = following, false = unfollowed).
     */
    @Override
    public void onResult(boolean isFollow) {
        // Update the notification model with the result
        listener.notification.getRelation().set_my_followee(isFollow);

        // Case 1: Mutual follow (both follow and follow back)
        if (listener.notification.getRelation().is_my_followee() && listener.notification.getRelation().is_my_follower()) {
            listener.adapter.applyMutualStatus(listener.holder);

            // Case 2: Only following, not followed back
        } else if (listener.notification.getRelation().is_my_followee() && !listener.notification.getRelation().is_my_follower()) {
            listener.adapter.applyFollowingStatus(listener.holder);

            // Case 3: Only follow back (target follows you, you don't follow)
        } else if (!listener.notification.getRelation().is_my_followee() && listener.notification.getRelation().is_my_follower()) {
            listener.adapter.applyFollowBackStatus(listener.holder);

            // Case 4: Not following (unfollow state)
        } else if (!listener.notification.getRelation().is_my_followee() && !listener.notification.getRelation().is_my_follower()) {
            listener.adapter.applyFollowStatus(listener.holder);
        }
    }
}
