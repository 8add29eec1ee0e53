package com.bytedance.im.core.model;

import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.cache.inbox.CreateConversationHandler;
import com.bytedance.im.core.cache.inbox.DeleteConversationHandler;
import com.bytedance.im.core.cache.inbox.MarkReadHandler;
import com.bytedance.im.core.client.ConversationTypes;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.impl.db.ConversationDao;
import com.bytedance.im.core.internal.utils.ObserverManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current user's conversations. The list is loaded from the database after login
 * (loadConversations) and kept current as messages arrive; every change is stored on the worker
 * thread first and then applied here and told to the listeners on the main thread.
 */
public final class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();

    /**
     * Stuck conversations first, then the most recently updated.
     */
    private static final Comparator<Conversation> DEFAULT_ORDER = new Comparator<Conversation>() {
        @Override
        public int compare(Conversation first, Conversation second) {
            if (first.isStickTop() != second.isStickTop()) {
                return first.isStickTop() ? -1 : 1;
            }
            return Long.compare(second.getUpdatedTime(), first.getUpdatedTime());
        }
    };

    private final Map<String, Conversation> conversations = new ConcurrentHashMap<>();
    private final List<ConversationListObserver> listeners = new CopyOnWriteArrayList<>();

    private ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ConversationListObserver listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConversationListObserver listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the conversations from the database and tells the listeners the whole list.
     */
    public void loadConversations() {
        TaskExecutor.execute(new ITaskRunnable<List<Conversation>>() {
            @Override
            public List<Conversation> onRun() {
                return ConversationDao.getAllConversations();
            }
        }, new ITaskCallback<List<Conversation>>() {
            @Override
            public void onCallback(List<Conversation> result) {
                if (result != null) {
                    for (Conversation conversation : result) {
                        conversations.put(conversation.getConversationId(), conversation);
                    }
                }
                for (ConversationListObserver listener : listeners) {
                    listener.onQueryConversation(byInbox(listener.getInboxType()));
                }
            }
        });
    }

    /**
     * A copy of the loaded conversations by id.
     */
    public Map<String, Conversation> getConversationMap() {
        return new HashMap<>(conversations);
    }

    /**
     * The loaded conversations the host accepts, in list order: by the client's comparator when
     * one is set, otherwise stuck ones first and then the most recently updated.
     */
    public List<Conversation> getSortedConversations() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (IMClient.getInstance().getBridge().accept(conversation)) {
                list.add(conversation);
            }
        }
        Comparator<Conversation> comparator = IMClient.getInstance().getComparator();
        Collections.sort(list, comparator != null ? comparator : DEFAULT_ORDER);
        return list;
    }

    public Conversation getLoadedConversation(String conversationId) {
        return conversationId == null ? null : conversations.get(conversationId);
    }

    public Conversation getConversation(String conversationId) {
        return getLoadedConversation(conversationId);
    }

    public boolean hasConversation(String conversationId) {
        return getLoadedConversation(conversationId) != null;
    }

    /**
     * The conversation, loaded from the database when not in the list; null when there is none.
     */
    public void getOrLoadConversation(final String conversationId, final Callback<Conversation> callback) {
        Conversation loaded = getLoadedConversation(conversationId);
        if (loaded != null) {
            if (callback != null) {
                callback.onSuccess(loaded);
            }
            return;
        }
        TaskExecutor.execute(new ITaskRunnable<Conversation>() {
            @Override
            public Conversation onRun() {
                return ConversationDao.getConversation(conversationId);
            }
        }, new ITaskCallback<Conversation>() {
            @Override
            public void onCallback(Conversation result) {
                if (result != null && !conversations.containsKey(conversationId)) {
                    conversations.put(conversationId, result);
                }
                if (callback != null) {
                    callback.onSuccess(getLoadedConversation(conversationId));
                }
            }
        });
    }

    /**
     * Creates the current user's one-to-one conversation with uid on the server.
     */
    public void createSingleConversation(long uid, Callback<Conversation> callback) {
        CreateConversationParams params = new CreateConversationParams();
        params.inboxType = 0;
        params.conversationType = ConversationTypes.ONE_TO_ONE;
        params.idempotentId = "";
        List<Long> members = new ArrayList<>();
        members.add(IMClient.getInstance().getBridge().getUid());
        members.add(uid);
        params.participants = members;
        createConversation(params, callback);
    }

    public void createConversation(CreateConversationParams params, Callback<Conversation> callback) {
        new CreateConversationHandler(callback).create(params);
    }

    /**
     * Marks the conversation read: its unread count drops to 0 here and the server is told up to
     * which message.
     */
    public void markRead(final String conversationId) {
        TaskExecutor.execute(new ITaskRunnable<Conversation>() {
            @Override
            public Conversation onRun() {
                Conversation conversation = ConversationDao.getConversation(conversationId);
                if (conversation == null || conversation.getUnreadCount() == 0) {
                    return null;
                }
                conversation.setUnreadCount(0);
                ConversationDao.insertOrUpdate(conversation);
                return conversation;
            }
        }, new ITaskCallback<Conversation>() {
            @Override
            public void onCallback(Conversation result) {
                if (result != null) {
                    onUpdateConversation(result, ConversationObserver.REASON_UNREAD);
                    new MarkReadHandler().markRead(result);
                }
            }
        });
    }

    /**
     * Deletes the conversation, on this device only when isLocal.
     */
    public void deleteConversation(String conversationId, boolean isLocal, Callback<String> callback) {
        new DeleteConversationHandler(false, callback).delete(conversationId, isLocal);
    }

    public void clear() {
        conversations.clear();
    }

    public void onLogin() {
        loadConversations();
    }

    public void onCreateConversation(Conversation conversation) {
        conversations.put(conversation.getConversationId(), conversation);
        for (ConversationListObserver listener : listeners) {
            listener.onCreateConversation(conversation);
        }
        ObserverManager.getInstance().onCreateConversation(conversation);
    }

    public void onUpdateConversation(Conversation conversation, int reason) {
        conversations.put(conversation.getConversationId(), conversation);
        for (ConversationListObserver listener : listeners) {
            listener.onUpdateConversation(conversation, reason);
        }
        ObserverManager.getInstance().onUpdateConversation(conversation, reason);
    }

    public void onDeleteConversation(Conversation conversation) {
        conversations.remove(conversation.getConversationId());
        for (ConversationListObserver listener : listeners) {
            listener.onDeleteConversation(conversation);
        }
        ObserverManager.getInstance().onDeleteConversation(conversation);
    }

    private Map<String, Conversation> byInbox(int inboxType) {
        Map<String, Conversation> map = new HashMap<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.getInboxType() == inboxType) {
                map.put(conversation.getConversationId(), conversation);
            }
        }
        return map;
    }
}
