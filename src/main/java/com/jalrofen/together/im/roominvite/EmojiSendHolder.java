/*
 * Shows an outgoing emoji message. createBubble inflates the emoji layout into the sent bubble and
 * keeps its MsgEmojiView, which bindMessage then updates with each bound message.
 */
package com.jalrofen.together.im.roominvite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.view.MsgEmojiView;

public class EmojiSendHolder extends SendMsgHolder {

    /**
     * Set from createBubble while the superclass constructor runs; it has no initializer, so the
     * value is not cleared.
     */
    private MsgEmojiView emojiView;

    public EmojiSendHolder(@NonNull View itemView) {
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
        // Relies on the base context, which is assigned before the superclass constructor reaches
        // createBubble.
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_receive_emoji, parent, false);
        emojiView = view.findViewById(R.id.emoji);
        return view;
    }
}
