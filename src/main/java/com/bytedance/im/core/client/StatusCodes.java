/*
 * Maps protobuf StatusCode values to int constants, so callers can compare raw status codes with
 * ==. Each value is read from the enum when the class loads.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.proto.StatusCode;

public abstract class StatusCodes {
    public static final int OK = StatusCode.OK.getValue();
    public static final int INVALID_TOKEN = StatusCode.INVALID_TOKEN.getValue();
    public static final int EXPIRED_TOKEN = StatusCode.EXPIRED_TOKEN.getValue();
    public static final int INVALID_TICKET = StatusCode.INVALID_TICKET.getValue();
    /**
     * Blank final: the static block below must assign it exactly once, or the class does not
     * compile.
     */
    public static final int SERVER_ERROR;

    // Some codes are resolved but not exposed as constants.
    static {
        StatusCode.INVALID_REQUEST.getValue();
        StatusCode.INVALID_CMD.getValue();
        SERVER_ERROR = StatusCode.SERVER_ERR.getValue();
        StatusCode.MESSAGE_TARGET_CONVERSATION_NOT_EXIST.getValue();
    }
}
