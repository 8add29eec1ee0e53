/*
 * Row holder for outgoing messages. Around each subclass bubble it adds a resend icon and a
 * progress bar, whose visibility follows the bound message's status. On each bind it updates those
 * indicators first, then lets the subclass bind its bubble. Tapping the resend icon sends the
 * bound message again, and a long press on the bubble opens the message menu.
 */
package com.jalrofen.together.im.roominvite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.msgop.MessageSender;

public abstract class SendMsgHolder extends BaseMsgHolder implements View.OnClickListener, View.OnLongClickListener {

    protected RelativeLayout bubbleLayout;
    protected ImageView resendIcon;
    protected ProgressBar sendingProgress;
    protected View innerView;

    public SendMsgHolder(@NonNull View itemView) {
        super(itemView);
    }


    private void updateSendStatus() {
        if (message == null) {
            return;
        }
        if (resendIcon == null || sendingProgress == null) {
            return;
        }
        // A message not sent by the current user never shows either indicator.
        if (!IMUtils.isSentByMe(message)) {
            resendIcon.setVisibility(View.GONE);
            sendingProgress.setVisibility(View.GONE);
            return;
        }
        // Status 3 shows the resend icon, status 1 the progress bar
        switch (message.getMsgStatus()) {
            case 3:
                resendIcon.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
                break;
            case 1:
                resendIcon.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.VISIBLE);
                break;
            // Any other status hides both indicators, so a recycled row never keeps one from its
            // previous message.
            default:
                resendIcon.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void bindContent(final Message m, int position) {
        // Reads the message field set by bind, not the argument.
        updateSendStatus();
        bindMessage(m, position);
    }

    public abstract View createBubble(@NonNull RelativeLayout parent);

    @Override
    public View createContent(LinearLayout parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_send, parent, false);
        bubbleLayout = view.findViewById(R.id.bubble_layout_send);
        resendIcon = view.findViewById(R.id.resend);
        // Only the resend icon gets this click listener, which is why onClick checks for
        // R.id.resend.
        resendIcon.setOnClickListener(this);
        sendingProgress = view.findViewById(R.id.progress);
        innerView = createBubble(bubbleLayout);
        if (innerView != null) {
            bubbleLayout.addView(innerView);
            innerView.setOnLongClickListener(this);
        }
        return view;
    }

    public abstract void bindMessage(final Message m, int position);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resend) {
            MessageSender.sendMessage(message);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showPopup(innerView);
        // True consumes the long press so that no click follows.
        return true;
    }
}
