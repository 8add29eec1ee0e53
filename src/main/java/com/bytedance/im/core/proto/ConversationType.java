package com.bytedance.im.core.proto;

/**
 * Kinds of conversation.
 */
public enum ConversationType {
    ONE_TO_ONE_CHAT(1),
    GROUP_CHAT(2),
    LIVE_CHAT(3),
    BROADCAST_CHAT(4);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give ONE_TO_ONE_CHAT.
     */
    public static ConversationType fromValue(Integer value) {
        if (value != null) {
            for (ConversationType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return ONE_TO_ONE_CHAT;
    }
}
