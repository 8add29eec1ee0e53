package com.bytedance.im.core.client;

import com.bytedance.im.core.model.Message;

/**
 * Called once per message, unlike Bridge.onMessages, which receives a whole list.
 */
public interface MessageListener {
    void onMessage(Message message);
}
