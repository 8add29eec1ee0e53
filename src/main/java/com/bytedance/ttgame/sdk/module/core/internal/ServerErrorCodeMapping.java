package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * Turns the code of a failed account server answer into the code the game gets. Success (0) and
 * codes that are already the SDK's own (negative) stay; a server code N becomes -(100000 + N),
 * the account block of the SDK's codes, so the game can still tell the server's reasons apart.
 */
public class ServerErrorCodeMapping {

    public static int convertServerErrorCode(int serverCode) {
        if (serverCode <= 0) {
            return serverCode;
        }
        return -(100000 + serverCode);
    }
}
