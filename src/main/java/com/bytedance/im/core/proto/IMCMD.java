package com.bytedance.im.core.proto;

/**
 * IM server commands. The HTTP path of a command is its name in lower case (see PathResolver).
 */
public enum IMCMD {
    IMCMD_NOT_USED(0),
    SEND_MESSAGE(100),
    GET_MESSAGES_BY_USER(200),
    NEW_MSG_NOTIFY(500),
    GET_MESSAGES_BY_CONVERSATION(301),
    CHECK_MESSAGES_BY_USER(210),
    CREATE_CONVERSATION_V2(609),
    MARK_CONVERSATION_READ(604),
    MARK_CONVERSATION_DELETE(605),
    DELETE_STRANGER_CONVERSATION(1004),
    SET_CONVERSATION_SETTING_INFO(650),
    GET_CONFIGS(1500),
    GET_MEDIA_UPLOAD_TOKEN(2000),
    GET_MEDIA_URLS(2001),
    CLIENT_ACK(3000),
    REPORT_CLIENT_METRICS(3001),
    BROADCAST_RECV_MESSAGE(903),
    NEW_BROADCAST_MSG_NOTIFY(904);

    private final int value;

    IMCMD(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give IMCMD_NOT_USED.
     */
    public static IMCMD fromValue(Integer value) {
        if (value != null) {
            for (IMCMD item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return IMCMD_NOT_USED;
    }
}
