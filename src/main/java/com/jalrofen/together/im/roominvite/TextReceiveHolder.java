/*
 * Shows a received text message. createBubble inflates the text layout into the incoming bubble
 * and keeps its MsgTextView, and bindMessage hands each bound message to that view.
 */
package com.jalrofen.together.im.roominvite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.view.MsgTextView;

public class TextReceiveHolder extends ReceiveMsgHolder {
    /**
     * Assigned by createBubble during the superclass constructor; with no initializer, that value
     * stays.
     */
    private MsgTextView textView;

    public TextReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(final Message m, int position) {
        if (textView != null) {
            textView.bindMessage(m);
        }
    }

    @Override
    public View createBubble(RelativeLayout parent) {
        // The base context is already available when the superclass constructor calls this method.
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_receive_text, parent, false);
        textView = view.findViewById(R.id.text);
        return view;
    }
}
