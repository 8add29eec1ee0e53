package com.bytedance.im.core.model;

import com.bytedance.im.core.base.cache.inbox.MessageSaver;
import com.bytedance.im.core.base.db.IMMsgDao;
import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.cache.inbox.InboxSyncManager;
import com.bytedance.im.core.cache.inbox.SendMessageHandler;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.impl.db.ConversationDao;
import com.bytedance.im.core.internal.utils.ObserverManager;
import com.bytedance.im.core.repair.RepairManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages of one conversation as a screen shows them: the newest page first (open), older
 * pages on demand (loadMore), and every change told to its observer (setObserver) on the main
 * thread. While the screen is shown (onShow until onHide) and autoMarkRead is set, arriving
 * messages mark the conversation read. loadRemote fetches the conversation from the server when
 * nothing is stored yet. close closes the model.
 */
public class MessageModel {
    private final String conversationId;
    private final boolean autoMarkRead;
    private final boolean loadRemote;
    private int pageSize = 20;
    private MessageObserver observer;
    private boolean active;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Creation time of the oldest message shown; pages before it are loaded next.
     */
    private long oldestCreatedAt = Long.MAX_VALUE;

    public MessageModel(String conversationId, boolean autoMarkRead, boolean loadRemote) {
        this.conversationId = conversationId;
        this.autoMarkRead = autoMarkRead;
        this.loadRemote = loadRemote;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setObserver(MessageObserver observer) {
        this.observer = observer;
    }

    /**
     * Opens the model: it starts receiving changes and loads the newest page (observer.onQueryMessage).
     */
    public void open() {
        ModelRegistry.getInstance().register(this);
        RepairManager.repairConversation(conversationId);
        oldestCreatedAt = Long.MAX_VALUE;
        hasMore = true;
        loadPage(true);
    }

    /**
     * Loads the page before the oldest message shown (observer.onLoadMore); nothing while a page is
     * loading or when no older messages are stored.
     */
    public void loadMore() {
        if (hasMore) {
            loadPage(false);
        }
    }

    public void onShow() {
        active = true;
        if (autoMarkRead) {
            ConversationManager.getInstance().markRead(conversationId);
        }
    }

    public void onHide() {
        active = false;
    }

    public void close() {
        ModelRegistry.getInstance().unregister(this);
        observer = null;
        active = false;
    }

    private void loadPage(final boolean first) {
        if (loading) {
            return;
        }
        loading = true;
        final long before = oldestCreatedAt;
        TaskExecutor.execute(new ITaskRunnable<List<Message>>() {
            @Override
            public List<Message> onRun() {
                return IMMsgDao.getMessagesBefore(conversationId, before, pageSize);
            }
        }, new ITaskCallback<List<Message>>() {
            @Override
            public void onCallback(List<Message> result) {
                loading = false;
                List<Message> page = result == null ? new ArrayList<Message>() : result;
                hasMore = page.size() >= pageSize;
                if (!page.isEmpty()) {
                    oldestCreatedAt = page.get(page.size() - 1).getCreatedAt();
                }
                if (first && page.isEmpty() && loadRemote) {
                    InboxSyncManager.getInstance().syncConversation(conversationId);
                }
                if (observer != null) {
                    if (first) {
                        observer.onQueryMessage(page, 0);
                    } else {
                        observer.onLoadMore(page);
                    }
                }
            }
        });
    }

    public void onGetMessages(List<Message> messages, int source) {
        if (observer != null) {
            observer.onGetMessage(messages, source);
        }
        if (active && autoMarkRead) {
            ConversationManager.getInstance().markRead(conversationId);
        }
    }

    public void onAddMessage(int status, Message message) {
        if (observer != null) {
            observer.onAddMessage(status, message);
        }
    }

    public void onSendMessage(int status, Message message, SendMessageResult result) {
        if (observer != null) {
            observer.onSendMessage(status, message, result);
        }
    }

    public void onUpdateMessages(List<Message> messages) {
        if (observer != null) {
            observer.onUpdateMessage(messages);
        }
    }

    /**
     * Stores a changed message and tells its observers.
     */
    public static void updateMessage(final Message message) {
        TaskExecutor.execute(new ITaskRunnable<Boolean>() {
            @Override
            public Boolean onRun() {
                return IMMsgDao.updateMessage(message);
            }
        }, new ITaskCallback<Boolean>() {
            @Override
            public void onCallback(Boolean saved) {
                if (Boolean.TRUE.equals(saved)) {
                    ObserverManager.getInstance().onUpdateMessages(Collections.singletonList(message));
                }
            }
        });
    }

    /**
     * Stores a message built on this device as its conversation's latest, without sending it,
     * and tells the observers (onAddMessage).
     */
    public static void addMessage(final Message message, final Callback<Message> callback) {
        save(message, new Callback<Message>() {
            @Override
            public void onSuccess(Message saved) {
                ObserverManager.getInstance().onAddMessage(0, saved);
                if (callback != null) {
                    callback.onSuccess(saved);
                }
            }

            @Override
            public void onError(IMError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Sends a message: it is stored as sending and shown (onAddMessage), then sent; the outcome is stored
     * and told (onSendMessage) before the callback.
     */
    public static void sendMessage(final Message message, final Callback<Message> callback) {
        message.setMsgStatus(Message.STATUS_SENDING);
        save(message, new Callback<Message>() {
            @Override
            public void onSuccess(Message saved) {
                ObserverManager.getInstance().onAddMessage(0, saved);
                new SendMessageHandler(callback).send(saved);
            }

            @Override
            public void onError(IMError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Stores the message and makes it its conversation's latest; -3001 when the conversation is
     * unknown or nothing could be stored.
     */
    static void save(final Message message, final Callback<Message> callback) {
        TaskExecutor.execute(new ITaskRunnable<Conversation>() {
            @Override
            public Conversation onRun() {
                Conversation conversation = ConversationDao.getConversation(message.getConversationId());
                if (conversation == null || !IMMsgDao.updateMessage(message)) {
                    return null;
                }
                MessageSaver.applyMessage(conversation, message, false);
                ConversationDao.insertOrUpdate(conversation);
                return conversation;
            }
        }, new ITaskCallback<Conversation>() {
            @Override
            public void onCallback(Conversation conversation) {
                if (conversation == null) {
                    callback.onError(IMError.from(-3001, 0, "message not stored"));
                    return;
                }
                ConversationManager.getInstance().onUpdateConversation(conversation, ConversationObserver.REASON_LAST_MESSAGE);
                callback.onSuccess(message);
            }
        });
    }
}
