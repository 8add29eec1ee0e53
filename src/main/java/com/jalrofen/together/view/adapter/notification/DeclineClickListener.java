package com.jalrofen.together.view.adapter.notification;

import android.view.View;

import com.jalrofen.together.model.FriendContent;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.net.HamletApi;

/**
 * Click listener for declining a friend request.
 *
 * Handles:
 * 1. Sending "decline" action to backend via HamletApi.
 * 2. Showing loading indicator until response is received.
 */
class DeclineClickListener implements View.OnClickListener {
    final FriendNotificationAdapter adapter;
    final FriendNotificationAdapter.FriendNotificationHolder holder;
    final Notification notification;
    final FriendContent content;

    /**
     * Constructor for DeclineClickListener.
     *
     * @param adapter     The adapter managing the friend notifications.
     * @param holder      The ViewHolder containing UI elements.
     * @param notification The notification object representing the friend request.
     * @param content     The FriendContent containing apply_status information.
     */
    DeclineClickListener(FriendNotificationAdapter adapter,
                         FriendNotificationAdapter.FriendNotificationHolder holder,
                         Notification notification,
                         FriendContent content) {
        this.adapter = adapter;
        this.holder = holder;
        this.notification = notification;
        this.content = content;
    }

    /**
     * Called when the "Decline" button is clicked.
     *
     * Sequence of actions:
     * 1. Hide the notification badge.
     * 2. Show loading indicator while waiting for backend response.
     * 3. Call backend API via HamletApi to decline the friend request;
     *    DeclineResultCallback handles the response.
     *
     * @param v The View that was clicked (decline button).
     */
    @Override
    public void onClick(View v) {
        // Hide badge when user interacts
        holder.badge.setVisibility(View.INVISIBLE);

        // Show loading indicator during API request
        adapter.showLoading(true);

        // Call backend API to decline the friend request
        HamletApi.postNotice(
                notification.getGlobal_id(), // notification ID
                "decline",                    // action type
                1,
                new DeclineResultCallback(this) // callback to handle API response
        );
    }
}
