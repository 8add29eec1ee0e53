package com.bytedance.im.core.model;

/**
 * The server's answer to a sent message: its check code and message when it refused it.
 */
public class SendMessageResult {
    public int checkCode;
    public String checkMessage;

    public SendMessageResult(int checkCode, String checkMessage) {
        this.checkCode = checkCode;
        this.checkMessage = checkMessage;
    }
}
