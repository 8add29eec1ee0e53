package com.bytedance.im.core.proto;

/**
 * Which way a page of a conversation goes from its anchor.
 */
public enum MessageDirection {
    OLDER(0),
    NEWER(1);

    private final int value;

    MessageDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give OLDER.
     */
    public static MessageDirection fromValue(Integer value) {
        if (value != null) {
            for (MessageDirection item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return OLDER;
    }
}
