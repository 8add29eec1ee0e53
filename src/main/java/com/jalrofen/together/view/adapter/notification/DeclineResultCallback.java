package com.jalrofen.together.view.adapter.notification;

import androidx.annotation.Nullable;

import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.ToastUtil;

/**
 * Callback for handling the result of a "decline friend request" API call.
 *
 * Updates the UI and local state according to the response.
 */
class DeclineResultCallback implements ResultCallback<Object> {
    final DeclineClickListener listener;

    /**
     * Constructor for DeclineResultCallback.
     *
     * @param listener The click listener that initiated the decline request.
     *                 Provides access to adapter, ViewHolder, notification, and content.
     */
    DeclineResultCallback(DeclineClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called when the decline action fails.
     *
     * Sequence:
     * 1. Hide the loading indicator.
     * 2. Show a generic error toast to inform the user.
     *
     * @param data      Response data
     * @param errorCode Error code
     * @param errorMsg  Error message
     */
    @Override
    public void onFailure(@Nullable Object data, int errorCode, String errorMsg) {
        // Hide loading indicator
        listener.adapter.showLoading(false);

        // Show generic error toast
        ToastUtil.showErrorToast(listener.holder.itemView.getContext());
    }

    /**
     * Called when the decline action succeeds.
     *
     * Sequence:
     * 1. Hide the loading indicator.
     * 2. Update notification content status to "declined".
     * 3. Update the ViewHolder UI to show declined state.
     */
    @Override
    public void onSuccess(@Nullable Object data, int code, String message) {
        // Hide loading indicator
        listener.adapter.showLoading(false);

        // Update notification content status locally
        listener.content.setApply_status("declined");

        // Update ViewHolder UI to reflect declined state
        listener.adapter.applyDeclinedStatus(listener.holder);
    }
}
