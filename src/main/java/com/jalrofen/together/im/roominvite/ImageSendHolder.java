/*
 * Shows an outgoing image message. createBubble inflates the image layout into the sent bubble and
 * stores its MsgImageView, which bindMessage updates with every bound message.
 */
package com.jalrofen.together.im.roominvite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.view.MsgImageView;

public class ImageSendHolder extends SendMsgHolder {

    /**
     * Written by createBubble inside the superclass constructor; with no initializer, the value
     * remains.
     */
    private MsgImageView imageView;

    public ImageSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindMessage(final Message m, int position) {
        if (imageView != null) {
            imageView.bindMessage(m);
        }
    }

    @Override
    public View createBubble(@NonNull RelativeLayout parent) {
        // Uses the base context, which the superclass constructor sets before calling
        // createContent.
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_receive_image, parent, false);
        imageView = view.findViewById(R.id.image);
        return view;
    }
}
