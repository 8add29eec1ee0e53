/*
 * Applies the result of a pin request to the adapter that made it. The adapter, avatar and
 * position are read from the ToppingClickListener passed in.
 */
package com.jalrofen.together.view.adapter;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.util.ToastUtil;

class ToppingResponseCallback implements ResultCallback<Object> {
    final ToppingClickListener clickListener;
    final int toppingState;

    ToppingResponseCallback(ToppingClickListener clickListener, int toppingState) {
        this.clickListener = clickListener;
        this.toppingState = toppingState;
    }

    @Override
    public void onFailure(@Nullable Object object, int code, String message) {
        // Only this one error code shows a message. Every other failure leaves the list and flag
        // as they were and shows nothing.
        if (code == -230101) {
            ToastUtil.showToastById(R.string.text_cannot_set_avatar_topping_concurrently);
        }
    }

    @Override
    public void onSuccess(@Nullable Object object, int errorCode, String message) {
        // Only pinning changes the list. It moves the avatar to index 0 and sets its flag.
        // Unpinning leaves the list order as it is and clears the flag.
        if (toppingState == 1) {
            clickListener.adapter.avatars.remove(clickListener.avatar);
            clickListener.avatar.topping = true;
            clickListener.adapter.avatars.add(0, clickListener.avatar);
            clickListener.adapter.notifyDataSetChanged();
        } else {
            clickListener.avatar.topping = false;
            clickListener.adapter.notifyDataSetChanged();
        }
        // The position reported is the one captured when the cell was bound, not the avatar's
        // index after it was moved to 0.
        if (clickListener.adapter.listener != null) {
            clickListener.adapter.listener.onToppingChanged(clickListener.position, clickListener.avatar, toppingState);
        }
    }
}
