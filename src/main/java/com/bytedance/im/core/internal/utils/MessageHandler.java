package com.bytedance.im.core.internal.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler that passes every message to one callback, so queue classes can own the handling
 * without subclassing Handler.
 */
public class MessageHandler extends Handler {

    public interface HandlerCallback {
        void handleMsg(Message msg);
    }

    private final HandlerCallback callback;

    public MessageHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMsg(msg);
        }
    }
}
