package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.ModelRegistry;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationObserver;
import com.bytedance.im.core.model.MessageObserver;
import com.bytedance.im.core.model.NewMessageInterceptor;
import com.bytedance.im.core.model.MessageModel;
import com.bytedance.im.core.model.SendMessageResult;
import com.bytedance.im.core.proto.NewMessageNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Where the host registers its observers: observers of one conversation (addConversationObserver,
 * removeConversationObserver), observers of all messages (addMessageObserver) and interceptors of
 * new-message pushes (addNewMessageInterceptor). The core tells every change through here, on the
 * main thread; message changes also reach the message models open on the conversation.
 */
public final class ObserverManager {
    private static final ObserverManager INSTANCE = new ObserverManager();

    private final Map<String, Set<ConversationObserver>> conversationObservers = new ConcurrentHashMap<>();
    private final Set<MessageObserver> messageObservers = new CopyOnWriteArraySet<>();
    private final Set<NewMessageInterceptor> notifyInterceptors = new CopyOnWriteArraySet<>();

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public void addConversationObserver(String conversationId, ConversationObserver observer) {
        if (conversationId == null || observer == null) {
            return;
        }
        Set<ConversationObserver> observers = conversationObservers.get(conversationId);
        if (observers == null) {
            observers = new CopyOnWriteArraySet<>();
            conversationObservers.put(conversationId, observers);
        }
        observers.add(observer);
    }

    public void removeConversationObserver(String conversationId, ConversationObserver observer) {
        Set<ConversationObserver> observers = conversationId == null ? null : conversationObservers.get(conversationId);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    public void addMessageObserver(MessageObserver observer) {
        if (observer != null) {
            messageObservers.add(observer);
        }
    }

    public void addNewMessageInterceptor(NewMessageInterceptor interceptor) {
        if (interceptor != null) {
            notifyInterceptors.add(interceptor);
        }
    }

    /**
     * True when an interceptor took the push over.
     */
    public boolean interceptNotify(int cmd, NewMessageNotify notify) {
        for (NewMessageInterceptor interceptor : notifyInterceptors) {
            if (interceptor.intercept(cmd, notify)) {
                return true;
            }
        }
        return false;
    }

    public Set<ConversationObserver> getConversationObservers(String conversationId) {
        Set<ConversationObserver> observers = conversationId == null ? null : conversationObservers.get(conversationId);
        return observers == null ? Collections.<ConversationObserver>emptySet() : observers;
    }

    /**
     * New messages from the server, oldest first, told once per conversation.
     */
    public void onGetMessages(List<Message> messages, int source) {
        for (List<Message> group : byConversation(messages).values()) {
            for (MessageModel model : ModelRegistry.getInstance().get(group.get(0).getConversationId())) {
                model.onGetMessages(new ArrayList<>(group), source);
            }
            for (MessageObserver observer : messageObservers) {
                observer.onGetMessage(new ArrayList<>(group), source);
            }
        }
    }

    public void onAddMessage(int status, Message message) {
        for (MessageModel model : ModelRegistry.getInstance().get(message.getConversationId())) {
            model.onAddMessage(status, message);
        }
        for (MessageObserver observer : messageObservers) {
            observer.onAddMessage(status, message);
        }
    }

    public void onSendMessage(int status, Message message, SendMessageResult result) {
        for (MessageModel model : ModelRegistry.getInstance().get(message.getConversationId())) {
            model.onSendMessage(status, message, result);
        }
        for (MessageObserver observer : messageObservers) {
            observer.onSendMessage(status, message, result);
        }
    }

    public void onUpdateMessages(List<Message> messages) {
        for (List<Message> group : byConversation(messages).values()) {
            for (MessageModel model : ModelRegistry.getInstance().get(group.get(0).getConversationId())) {
                model.onUpdateMessages(new ArrayList<>(group));
            }
            for (MessageObserver observer : messageObservers) {
                observer.onUpdateMessage(new ArrayList<>(group));
            }
        }
    }

    public void onCreateConversation(Conversation conversation) {
        for (ConversationObserver observer : getConversationObservers(conversation.getConversationId())) {
            observer.onCreateConversation(conversation);
        }
    }

    public void onUpdateConversation(Conversation conversation, int reason) {
        for (ConversationObserver observer : getConversationObservers(conversation.getConversationId())) {
            observer.onUpdateConversation(conversation, reason);
        }
    }

    public void onDeleteConversation(Conversation conversation) {
        for (ConversationObserver observer : getConversationObservers(conversation.getConversationId())) {
            observer.onDeleteConversation(conversation);
        }
    }

    private static Map<String, List<Message>> byConversation(List<Message> messages) {
        Map<String, List<Message>> groups = new LinkedHashMap<>();
        if (messages != null) {
            for (Message message : messages) {
                List<Message> group = groups.get(message.getConversationId());
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(message.getConversationId(), group);
                }
                group.add(message);
            }
        }
        return groups;
    }
}
