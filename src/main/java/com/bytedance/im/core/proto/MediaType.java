package com.bytedance.im.core.proto;

/**
 * Kinds of uploaded media.
 */
public enum MediaType {
    OTHER(0),
    IMG(1),
    VIDEO(2),
    AUDIO(3);

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give OTHER.
     */
    public static MediaType fromValue(Integer value) {
        if (value != null) {
            for (MediaType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return OTHER;
    }
}
