package com.bytedance.im.core.model;

import com.bytedance.im.core.client.IMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One chat message. The client names it by uuid before the server gives it an id, so two
 * instances with the same uuid are the same message.
 */
public class Message {
    /**
     * Built on this device and not handed to the server yet.
     */
    public static final int STATUS_CREATED = 0;
    public static final int STATUS_SENDING = 1;
    /**
     * On the server: sent from here or received.
     */
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    private String uuid;
    private long msgId;
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private int inboxType;
    private int msgType;
    private String content;
    private Map<String, String> ext = new HashMap<>();
    private Map<String, String> localExt = new HashMap<>();
    private long sender;
    private long createdAt;
    private long index;
    private int msgStatus;
    private int readStatus;
    private List<Attachment> attachments;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationShortId() {
        return conversationShortId;
    }

    public void setConversationShortId(long conversationShortId) {
        this.conversationShortId = conversationShortId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getInboxType() {
        return inboxType;
    }

    public void setInboxType(int inboxType) {
        this.inboxType = inboxType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext == null ? new HashMap<>() : new HashMap<>(ext);
    }

    /**
     * "" when the key is absent.
     */
    public String getExtValue(String key) {
        String value = ext.get(key);
        return value == null ? "" : value;
    }

    public void addExt(String key, String value) {
        ext.put(key, value);
    }

    public Map<String, String> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, String> localExt) {
        this.localExt = localExt == null ? new HashMap<>() : new HashMap<>(localExt);
    }

    /**
     * "" when the key is absent.
     */
    public String getLocalExtValue(String key) {
        String value = localExt.get(key);
        return value == null ? "" : value;
    }

    public void addLocalExt(String key, String value) {
        localExt.put(key, value);
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public boolean isSelf() {
        return sender == IMClient.getInstance().getBridge().getUid();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Message && uuid != null && uuid.equals(((Message) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    /**
     * Builds a new message of the current user in a conversation: conversation c, type d, content
     * b, then a().
     */
    public static class a {
        private Conversation conversation;
        private int msgType;
        private String content;

        public a c(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        public a d(int msgType) {
            this.msgType = msgType;
            return this;
        }

        public a b(String content) {
            this.content = content;
            return this;
        }

        public Message a() {
            Message message = new Message();
            message.uuid = UUID.randomUUID().toString();
            if (conversation != null) {
                message.conversationId = conversation.getConversationId();
                message.conversationShortId = conversation.getConversationShortId();
                message.conversationType = conversation.getConversationType();
                message.inboxType = conversation.getInboxType();
            }
            message.msgType = msgType;
            message.content = content;
            message.sender = IMClient.getInstance().getBridge().getUid();
            message.createdAt = System.currentTimeMillis();
            message.msgStatus = STATUS_CREATED;
            message.attachments = new ArrayList<>();
            return message;
        }
    }
}
