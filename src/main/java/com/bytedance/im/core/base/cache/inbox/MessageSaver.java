package com.bytedance.im.core.base.cache.inbox;

import com.bytedance.im.core.base.db.IMMsgDao;
import com.bytedance.im.core.client.ConversationTypes;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.impl.db.ConversationDao;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.proto.MessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores messages the server sent and keeps their conversations up to date: latest message,
 * update time and unread count, creating the conversation when it is new here. Runs on the
 * worker thread.
 */
public final class MessageSaver {
    private MessageSaver() {
    }

    /**
     * updateConversation false stores only the message. source tells where the message came from
     * (see o.E) and is kept in the message's local ext.
     */
    public static MessageSaveResult saveMessage(MessageBody body, boolean updateConversation, int source) {
        if (body == null || body.conversation_id == null) {
            return null;
        }
        Message received = toMessage(body);
        Message stored = IMMsgDao.getMessage(received.getUuid());
        MessageSaveResult result;
        if (stored == null) {
            received.addLocalExt("s:source", String.valueOf(source));
            result = new MessageSaveResult(received, false);
            result.added = true;
        } else {
            boolean changed = stored.getMsgId() != received.getMsgId() || stored.getIndex() != received.getIndex()
                    || stored.getMsgStatus() != Message.STATUS_SUCCESS || !received.getExt().equals(stored.getExt());
            stored.setMsgId(received.getMsgId());
            stored.setIndex(received.getIndex());
            stored.setCreatedAt(received.getCreatedAt());
            stored.setExt(received.getExt());
            stored.setMsgStatus(Message.STATUS_SUCCESS);
            result = new MessageSaveResult(stored, changed);
        }
        if (!IMMsgDao.updateMessage(result.message)) {
            return null;
        }
        if (updateConversation) {
            Conversation conversation = ConversationDao.getConversation(result.message.getConversationId());
            if (conversation == null) {
                conversation = newConversation(body);
                result.conversationCreated = true;
            }
            applyMessage(conversation, result.message, result.added);
            ConversationDao.insertOrUpdate(conversation);
            result.conversation = conversation;
        }
        return result;
    }

    /**
     * Makes the message the conversation's latest when it is not older; a new message of another
     * user counts as unread.
     */
    public static void applyMessage(Conversation conversation, Message message, boolean added) {
        Message last = conversation.getLastMessage();
        if (last == null || message.equals(last) || message.getCreatedAt() >= last.getCreatedAt()) {
            conversation.setLastMessage(message);
            conversation.setUpdatedTime(message.getCreatedAt());
        }
        conversation.setLastMessageIndex(Math.max(conversation.getLastMessageIndex(), message.getIndex()));
        if (added && !message.isSelf()) {
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
        }
    }

    public static Message toMessage(MessageBody body) {
        Message message = new Message();
        message.setUuid(body.client_message_id != null && !body.client_message_id.isEmpty()
                ? body.client_message_id : "server_" + body.server_message_id);
        message.setMsgId(value(body.server_message_id));
        message.setConversationId(body.conversation_id);
        message.setConversationShortId(value(body.conversation_short_id));
        message.setConversationType(body.conversation_type == null ? ConversationTypes.ONE_TO_ONE : body.conversation_type);
        message.setMsgType(body.message_type == null ? 0 : body.message_type);
        message.setSender(value(body.sender));
        message.setContent(body.content);
        message.setExt(body.ext);
        message.setCreatedAt(value(body.create_time));
        message.setIndex(value(body.index_in_conversation));
        message.setMsgStatus(Message.STATUS_SUCCESS);
        message.setAttachments(body.attachments == null ? new ArrayList<>() : new ArrayList<>(body.attachments));
        return message;
    }

    /**
     * A conversation first seen through one of its messages. The members of a one-to-one
     * conversation are read from its id.
     */
    private static Conversation newConversation(MessageBody body) {
        Conversation conversation = new Conversation();
        conversation.setConversationId(body.conversation_id);
        conversation.setConversationShortId(value(body.conversation_short_id));
        conversation.setConversationType(body.conversation_type == null ? ConversationTypes.ONE_TO_ONE : body.conversation_type);
        conversation.setMemberIds(membersOf(body.conversation_id));
        return conversation;
    }

    public static List<Long> membersOf(String conversationId) {
        List<Long> members = new ArrayList<>();
        String[] parts = conversationId.split(":");
        if (parts.length == 4) {
            try {
                members.add(Long.parseLong(parts[2]));
                members.add(Long.parseLong(parts[3]));
            } catch (NumberFormatException ignored) {
                members.clear();
            }
        }
        if (members.isEmpty()) {
            members.add(IMClient.getInstance().getBridge().getUid());
        }
        return members;
    }

    private static long value(Long value) {
        return value == null ? 0 : value;
    }
}
