/*
 * Shows a received emoji message. createBubble inflates the emoji layout into the incoming bubble
 * and keeps its MsgEmojiView, and bindMessage passes each bound message to that view.
 */
package com.jalrofen.together.im.roominvite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.view.MsgEmojiView;

public class EmojiReceiveHolder extends ReceiveMsgHolder {

    /**
     * Assigned during the superclass constructor; with no initializer, that value is kept.
     */
    private MsgEmojiView emojiView;

    public EmojiReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(final Message m, int position) {
        if (emojiView != null) {
            emojiView.bindMessage(m);
        }
    }

    @Override
    public View createBubble(RelativeLayout parent) {
        // Uses the base class context, which is already set when the superclass constructor calls
        // this method.
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_receive_emoji, parent, false);
        emojiView = view.findViewById(R.id.emoji);
        return view;
    }
}
