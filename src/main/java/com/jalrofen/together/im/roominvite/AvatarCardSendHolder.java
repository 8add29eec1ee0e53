/*
 * Shows an outgoing message as an avatar card inside the sent bubble; the card view is built in
 * code rather than inflated.
 */
package com.jalrofen.together.im.roominvite;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.jalrofen.together.view.AvatarMsgCardView;

public class AvatarCardSendHolder extends SendMsgHolder {
    /**
     * Left without an initializer so that the value createBubble stores while the superclass
     * constructor runs is kept.
     */
    private AvatarMsgCardView cardView;

    public AvatarCardSendHolder(@NonNull View itemView) {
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
        cardView = new AvatarMsgCardView(parent.getContext());
        return cardView;
    }
}
