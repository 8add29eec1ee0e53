/*
 * Shows a received image message. createBubble inflates the image layout into the incoming bubble
 * and keeps its MsgImageView, and bindMessage forwards each bound message to that view.
 */
package com.jalrofen.together.im.roominvite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.view.MsgImageView;

public class ImageReceiveHolder extends ReceiveMsgHolder {

    /**
     * Filled in by createBubble during the superclass constructor; with no initializer, it keeps
     * that value.
     */
    private MsgImageView imageView;

    public ImageReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(final Message m, int position) {
        if (imageView != null) {
            imageView.bindMessage(m);
        }
    }

    @Override
    public View createBubble(RelativeLayout parent) {
        // The base context is already set when the superclass constructor invokes this method.
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_receive_image, parent, false);
        imageView = view.findViewById(R.id.image);
        return view;
    }
}
