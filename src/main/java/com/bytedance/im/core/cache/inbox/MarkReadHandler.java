package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkConversationReadRequestBody;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.request.RequestItem;

/**
 * Tells the server up to which message the user has read a conversation. The answer changes
 * nothing here: the unread count is already 0.
 */
public class MarkReadHandler extends BaseRequestHandler<Void> {

    public MarkReadHandler() {
        super(IMCMD.MARK_CONVERSATION_READ.getValue());
    }

    public void markRead(Conversation conversation) {
        MarkConversationReadRequestBody body = new MarkConversationReadRequestBody.Builder()
                .conversation_id(conversation.getConversationId())
                .conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType())
                .read_message_index(conversation.getLastMessageIndex())
                .build();
        sendRequest(conversation.getInboxType(), new RequestBody.Builder().mark_conversation_read_body(body).build(), null);
    }

    @Override
    protected void handleResponse(RequestItem item, Runnable command) {
    }
}
