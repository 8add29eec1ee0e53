/*
 * Shows a received message as a world card inside the incoming bubble; the card view is built in
 * code rather than inflated.
 */
package com.jalrofen.together.im.roominvite;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.jalrofen.together.view.WorldMsgCardView;

public class WorldCardReceiveHolder extends ReceiveMsgHolder {

    /**
     * With no initializer, this keeps the view that createBubble assigns during the superclass
     * constructor.
     */
    private WorldMsgCardView cardView;

    public WorldCardReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(final Message m, int position) {
        if (cardView != null && message != null) {
            // Binds the held message, which bind sets before calling bindContent.
            cardView.bindMessage(message);
        }
    }

    @Override
    public View createBubble(RelativeLayout parent) {
        cardView = new WorldMsgCardView(parent.getContext());
        return cardView;
    }
}
