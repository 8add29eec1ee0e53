package com.bytedance.im.core.model;

import java.util.List;
import java.util.Map;

/**
 * Observer of messages. E: new messages from the server, oldest first, with their source (0
 * arrived now, 1 fetched while the inbox was initialised). x: the first page of a conversation,
 * newest first. o: an older page, newest first. p: messages changed. P: a send finished, with the
 * status code and the server's answer. c: a message deleted. X: a message added on this device. a:
 * properties of a message changed. Callbacks run on the main thread.
 */
public interface MessageObserver {
    int SOURCE_NEW = 0;
    int SOURCE_INIT = 1;

    void a(Message message, Map<String, List<MessagePropertyItem>> added, Map<String, List<MessagePropertyItem>> removed);

    void E(List<Message> messages, int source);

    void x(List<Message> messages, int direction);

    void o(List<Message> messages);

    void p(List<Message> messages);

    void P(int status, Message message, SendMessageResult result);

    void c(Message message);

    void X(int status, Message message);
}
