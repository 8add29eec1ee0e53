/*
 * Shows a received message as an avatar card inside the incoming bubble; the card view is created
 * in code rather than inflated.
 */
package com.jalrofen.together.im.roominvite;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.jalrofen.together.view.AvatarMsgCardView;

public class AvatarCardReceiveHolder extends ReceiveMsgHolder {
    /**
     * Has no initializer, so the view assigned by createBubble during the superclass constructor
     * is not reset afterwards.
     */
    private AvatarMsgCardView cardView;

    public AvatarCardReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(final Message m, int position) {
        if (cardView != null && message != null) {
            // Binds the held message, which bind sets before it calls bindContent.
            cardView.bindMessage(message);
        }
    }

    @Override
    public View createBubble(RelativeLayout parent) {
        cardView = new AvatarMsgCardView(parent.getContext());
        return cardView;
    }
}
