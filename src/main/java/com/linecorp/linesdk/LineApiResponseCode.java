package com.linecorp.linesdk;

/**
 * Outcome kinds of a LINE API call or login.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
