package com.bytedance.im.core.proto;

/**
 * Status codes of responses.
 */
public enum StatusCode {
    OK(0),
    INVALID_REQUEST(1),
    INVALID_CMD(2),
    INVALID_TOKEN(3),
    EXPIRED_TOKEN(4),
    INVALID_TICKET(5),
    SERVER_ERR(6),
    MESSAGE_TARGET_CONVERSATION_NOT_EXIST(7);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give OK.
     */
    public static StatusCode fromValue(Integer value) {
        if (value != null) {
            for (StatusCode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return OK;
    }
}
