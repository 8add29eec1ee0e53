package com.bytedance.im.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation as this user sees it: ids and type, its latest message, unread count and this
 * user's settings (stick top, mute).
 */
public class Conversation {
    private String conversationId;
    private long conversationShortId;
    private int conversationType;
    private int inboxType;
    private long updatedTime;
    private Message lastMessage;
    private long lastMessageIndex;
    private int unreadCount;
    private boolean stickTop;
    private boolean mute;
    private boolean member = true;
    private boolean dissolved;
    private boolean temp;
    private List<Long> memberIds = new ArrayList<>();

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

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageIndex() {
        return lastMessageIndex;
    }

    public void setLastMessageIndex(long lastMessageIndex) {
        this.lastMessageIndex = lastMessageIndex;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public boolean isDissolved() {
        return dissolved;
    }

    public void setDissolved(boolean dissolved) {
        this.dissolved = dissolved;
    }

    /**
     * Only known on this device; the server has not created it yet.
     */
    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds == null ? new ArrayList<>() : new ArrayList<>(memberIds);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && conversationId != null && conversationId.equals(((Conversation) o).conversationId);
    }

    @Override
    public int hashCode() {
        return conversationId == null ? 0 : conversationId.hashCode();
    }
}
