/*
 * Shows an outgoing text message. createBubble inflates the sent-text layout into the bubble and
 * stores its MsgTextView, and bindMessage forwards every bound message to it.
 */
package com.jalrofen.together.im.roominvite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.view.MsgTextView;

public class TextSendHolder extends SendMsgHolder {
    static {
        // Runs once, when the class is first initialized, not once per row.
        CommonUtil.addAppPrefix("TextSendMsgHolder");
    }

    /**
     * Set by createBubble inside the superclass constructor; with no initializer, it is not reset
     * afterwards.
     */
    private MsgTextView textView;

    public TextSendHolder(@NonNull View itemView) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_send_text, parent, false);
        // Uses the base context, which is set before the superclass constructor reaches
        // createBubble.
        textView = view.findViewById(R.id.text_send);
        return view;
    }
}
