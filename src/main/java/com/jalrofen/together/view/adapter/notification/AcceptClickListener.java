package com.jalrofen.together.view.adapter.notification;

import android.view.View;

import com.jalrofen.together.im.IM;
import com.jalrofen.together.model.FriendContent;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.net.HamletApi;

/**
 * Click listener for accepting a friend request or messaging an accepted friend.
 *
 * Handles two scenarios:
 * 1. Accepting a pending friend request.
 * 2. Starting a chat with a friend whose request is already accepted.
 */
class AcceptClickListener implements View.OnClickListener {
    final FriendNotificationAdapter adapter;
    final FriendNotificationAdapter.FriendNotificationHolder holder;
    final Notification notification;
    final FriendContent content;

    /**
     * Constructor for AcceptClickListener.
     *
     * @param adapter     The adapter managing the friend notifications.
     * @param holder      The ViewHolder containing UI elements.
     * @param notification The notification object representing the friend request or accepted state.
     * @param content     The FriendContent containing apply_status information.
     */
    AcceptClickListener(FriendNotificationAdapter adapter,
                        FriendNotificationAdapter.FriendNotificationHolder holder,
                        Notification notification,
                        FriendContent content) {
        this.adapter = adapter;
        this.holder = holder;
        this.notification = notification;
        this.content = content;
    }

    /**
     * Called when the "Accept" button is clicked.
     *
     * Handles two types:
     * 1. Friend request (sub_type == 1001):
     *    - pending: shows the loading dialog and sends the accept action;
     *      the UI is updated in AcceptResultCallback.
     *    - accepted: opens the chat with the friend.
     * 2. Accepted friend request (sub_type == 1002):
     *    - Opens the chat with the friend.
     *
     * @param v The View that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Hide badge when user interacts
        holder.badge.setVisibility(View.INVISIBLE);

        if (notification.getSub_type() == 1001) {
            switch (content.getApply_status()) {
                case "pending":
                    // Show loading dialog before sending accept request
                    adapter.showLoading(true);

                    HamletApi.postNotice(
                            notification.getGlobal_id(),
                            "accept",
                            1,
                            new AcceptResultCallback(this)
                    );
                    break;

                case "accepted":
                    // Friend request already accepted, start chat
                    IM.startChat(holder.itemView.getContext(), notification.getSource().getUser_id());
                    break;

                default:
                    // For declined or other statuses, do nothing
                    break;
            }

        } else if (notification.getSub_type() == 1002) {
            // Friend request already accepted (subtype 1002), just start chat
            IM.startChat(holder.itemView.getContext(), notification.getSource().getUser_id());
        }
    }
}
