package com.bytedance.im.core.model;

import java.util.List;
import java.util.Map;

/**
 * Observer of messages. onGetMessage: new messages from the server, oldest first, with their
 * source (0 arrived now, 1 fetched while the inbox was initialised). onQueryMessage: the first page
 * of a conversation, newest first. onLoadMore: an older page, newest first. onUpdateMessage:
 * messages changed. onSendMessage: a send finished, with the status code and the server's answer.
 * onDelMessage: a message deleted. onAddMessage: a message added on this device.
 * onGetModifyPropertyMsg: properties of a message changed. Callbacks run on the main thread.
 */
public interface MessageObserver {
    int SOURCE_NEW = 0;
    int SOURCE_INIT = 1;

    void onGetModifyPropertyMsg(Message message, Map<String, List<MessagePropertyItem>> added, Map<String, List<MessagePropertyItem>> removed);

    void onGetMessage(List<Message> messages, int source);

    void onQueryMessage(List<Message> messages, int direction);

    void onLoadMore(List<Message> messages);

    void onUpdateMessage(List<Message> messages);

    void onSendMessage(int status, Message message, SendMessageResult result);

    void onDelMessage(Message message);

    void onAddMessage(int status, Message message);
}
