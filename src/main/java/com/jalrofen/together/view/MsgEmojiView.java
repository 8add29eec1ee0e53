/*
 * Shows the emoji carried by a chat message: bindMessage parses the message content as
 * EmojiContent and sets the image resource that EmojiManager maps to its emoji key.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bytedance.im.core.model.Message;
import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.im.EmojiManager;
import com.jalrofen.together.im.message.content.EmojiContent;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.CommonUtil;

public class MsgEmojiView extends ShapeableImageView {

    private static String logTag = CommonUtil.addAppPrefix("MsgEmojiView");

    private Message message;

    public MsgEmojiView(Context context) {
        super(context);
        init();
    }

    public MsgEmojiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * The message is stored before the null check, so binding null clears the reference. A null
     * message leaves the previously shown image in place, and so does unparseable content, which
     * is also logged as an error.
     */
    public void bindMessage(Message message) {
        this.message = message;
        if(message == null) {
            return;
        }
        EmojiContent emojiContent = EmojiContent.parse(message.getContent());
        if(emojiContent == null) {
            HamletLogUtil.e(logTag, "bindMsg failed, parsed emojiContent null");
            return;
        }
        this.setImageResource(EmojiManager.getEmojiResId(emojiContent.emoji));
    }
}
