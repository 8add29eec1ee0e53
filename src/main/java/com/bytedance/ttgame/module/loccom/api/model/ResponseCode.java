package com.bytedance.ttgame.module.loccom.api.model;

/**
 * Codes of a location lookup: SUCCESS from the server, ERROR when no answer could be had.
 */
public class ResponseCode {
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
}
