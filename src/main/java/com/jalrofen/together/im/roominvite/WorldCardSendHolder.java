/*
 * Shows an outgoing message as a world card inside the sent bubble; the card view is created in
 * code rather than inflated.
 */
package com.jalrofen.together.im.roominvite;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.jalrofen.together.view.WorldMsgCardView;

public class WorldCardSendHolder extends SendMsgHolder {

    /**
     * No initializer, so the value createBubble stores during the superclass constructor is kept.
     */
    private WorldMsgCardView cardView;

    public WorldCardSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(final Message m, int position) {
        if (cardView != null && message != null) {
            // Uses the message field that bind assigns before bindContent.
            cardView.bindMessage(message);
        }
    }

    @Override
    public View createBubble(RelativeLayout parent) {
        cardView = new WorldMsgCardView(parent.getContext());
        return cardView;
    }
}
