package com.jalrofen.together.view.adapter.notification;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.ToastUtil;

/**
 * Callback for handling the result of an "accept friend request" API call.
 *
 * Hides the loading indicator, shows the error message on failure and
 * applies the accepted friend status on success.
 */
class AcceptResultCallback implements ResultCallback<Object> {
    final AcceptClickListener listener;

    /**
     * Constructor for AcceptResultCallback.
     *
     * @param listener The click listener that initiated the accept action.
     *                 Provides access to adapter, ViewHolder, notification, and content.
     */
    AcceptResultCallback(AcceptClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called when the accept action fails.
     *
     * Sequence:
     * 1. Hide loading indicator.
     * 2. Show error toast with the returned message.
     *
     * @param data       Response data
     * @param errorCode  Error code
     * @param errorMsg   Error message
     */
    @Override
    public void onFailure(@Nullable Object data, int errorCode, String errorMsg) {
        // Hide loading indicator
        listener.adapter.showLoading(false);

        // Display the error to the user
        ToastUtil.showToast(errorMsg);
    }

    /**
     * Called when the accept action succeeds.
     *
     * Sequence:
     * 1. Hide loading indicator.
     * 2. Update notification content status to "accepted".
     * 3. Report the new friend to FriendManager.
     * 4. Update notification UI to show accepted state.
     */
    @Override
    public void onSuccess(@Nullable Object data, int code, String message) {
        // Hide loading indicator
        listener.adapter.showLoading(false);

        // Update notification content status locally
        listener.content.setApply_status("accepted");
        listener.adapter.acceptedIds.add(listener.notification.getGlobal_id());

        FriendManager.INSTANCE.onBecomeFriend(
                listener.notification.getSource().getOpenid(),
                listener.notification.getSource().getUser_id()
        );

        // Update the notification UI to show accepted state, if the holder still shows it
        int pos = listener.holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION && pos < listener.adapter.notifications.size()
                && listener.adapter.notifications.get(pos) == listener.notification) {
            listener.adapter.applyAcceptedStatus(listener.holder);
        }
    }
}
