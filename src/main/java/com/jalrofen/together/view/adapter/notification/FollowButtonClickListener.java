package com.jalrofen.together.view.adapter.notification;

import android.view.View;

import com.jalrofen.together.model.Notification;
import com.jalrofen.together.util.FollowUtil;

/**
 * Click listener for the follow/unfollow action button inside
 * a follow notification item.
 */
class FollowButtonClickListener implements View.OnClickListener {
    final FollowNotificationAdapter adapter;
    final FollowNotificationAdapter.FollowViewHolder holder;
    final Notification notification;

    /**
     * Constructor for FollowButtonClickListener.
     *
     * @param adapter   The adapter managing follow notifications.
     * @param holder    ViewHolder containing the button and other UI elements.
     * @param notification The notification object representing the user being followed/unfollowed.
     */
    FollowButtonClickListener(FollowNotificationAdapter adapter,
                             FollowNotificationAdapter.FollowViewHolder holder,
                             Notification notification) {
        this.adapter = adapter;
        this.holder = holder;
        this.notification = notification;
    }

    /**
     * Called when the follow/unfollow button is clicked.
     *
     * Hides the notification badge and toggles the follow state through FollowUtil;
     * the result updates the button in FollowUpdateCallback.
     *
     * @param v The View that was clicked (the button).
     */
    @Override
    public void onClick(View v) {
        // Hide the badge since the action has been taken
        holder.badge.setVisibility(View.INVISIBLE);

        FollowUtil followUtil = new FollowUtil(v.getContext());
        followUtil.follow(
                notification.getRelation().is_my_followee(),
                notification.getSource().getOpenid(),
                notification.getSource().getNick_name(),
                "",
                notification.getRelation().is_my_follower() ? 1 : 0,
                -1,
                new FollowUpdateCallback(this)
        );
    }
}
