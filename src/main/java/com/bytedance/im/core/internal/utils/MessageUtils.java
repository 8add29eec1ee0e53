package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.model.Attachment;
import com.bytedance.im.core.model.Message;

import java.util.List;

/**
 * Helpers on messages.
 */
public final class MessageUtils {
    private MessageUtils() {
    }

    /**
     * Ties every attachment to the message and numbers them in list order, as they are stored.
     */
    public static void refreshAttachments(Message message) {
        List<Attachment> attachments = message == null ? null : message.getAttachments();
        if (attachments == null) {
            return;
        }
        for (int i = 0; i < attachments.size(); i++) {
            attachments.get(i).setMsgUuid(message.getUuid());
            attachments.get(i).setIndex(i);
        }
    }
}
