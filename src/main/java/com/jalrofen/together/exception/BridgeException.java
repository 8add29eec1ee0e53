/*
 * Checked exception that carries only a message for bridge failures.
 */
package com.jalrofen.together.exception;

/**
 * desc: Bridge相关的Exception类
 */
public class BridgeException extends Exception {

    public BridgeException(String message) {
        super(message);
    }

}
