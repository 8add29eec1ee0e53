package com.bytedance.im.core.model;

/**
 * The server's answer to a sent message: its check code and message when it refused it.
 */
public class z {
    public int checkCode;
    public String checkMessage;

    public z(int checkCode, String checkMessage) {
        this.checkCode = checkCode;
        this.checkMessage = checkMessage;
    }
}
