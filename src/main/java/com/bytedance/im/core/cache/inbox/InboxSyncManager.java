package com.bytedance.im.core.cache.inbox;

import android.os.Message;

import com.bytedance.im.core.base.cache.inbox.MessageSaver;
import com.bytedance.im.core.base.executor.ExecutorFactory;
import com.bytedance.im.core.base.task.ITaskCallback;
import com.bytedance.im.core.base.task.ITaskRunnable;
import com.bytedance.im.core.base.task.TaskExecutor;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.MessageFilter;
import com.bytedance.im.core.client.StateListener;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.InboxUtils;
import com.bytedance.im.core.internal.utils.MessageHandler;
import com.bytedance.im.core.internal.utils.MessageInboxManager;
import com.bytedance.im.core.internal.utils.ObserverManager;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.MessageSaveResult;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationObserver;
import com.bytedance.im.core.model.MessageObserver;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.NewMessageNotify;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.repair.RepairManager;
import com.bytedance.im.core.repair.request.MessageRepairRequest;
import com.bytedance.im.core.search.index.SearchIndexManager;
import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.stat.StatManager;
import com.bytedance.im.core.sync.SyncController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Brings the user's messages in from the server. After login every inbox is pulled from its
 * cursor page by page (the state listener hears when each inbox and then all are done); later
 * syncs and pushes bring what arrives meanwhile. It also receives every request result and push
 * on the main thread and hands each to its handler.
 */
public final class InboxSyncManager implements MessageHandler.HandlerCallback {
    private static final InboxSyncManager INSTANCE = new InboxSyncManager();

    /**
     * Inboxes whose first sync after login has not finished.
     */
    private final Set<Integer> initializing = Collections.synchronizedSet(new HashSet<Integer>());

    private InboxSyncManager() {
    }

    public static InboxSyncManager getInstance() {
        return INSTANCE;
    }

    public void onLogin() {
        int[] inboxTypes = InboxUtils.getInboxTypes();
        MessageInboxManager.initialized = true;
        MessageInboxManager.ready = false;
        StatManager.getInstance().onInitStart();
        if (inboxTypes == null) {
            return;
        }
        for (int inboxType : inboxTypes) {
            initializing.add(inboxType);
        }
        for (int inboxType : inboxTypes) {
            pull(inboxType, MessageObserver.SOURCE_INIT);
        }
    }

    public void onLogout() {
        initializing.clear();
        SyncController.clear();
        MessageInboxManager.ready = false;
    }

    /**
     * Pulls what arrived in the inbox since the last sync. reason tells who asked, for the log.
     */
    public void syncInbox(int inboxType, int reason) {
        if (!IMClient.getInstance().isLoggedIn()) {
            return;
        }
        IMLog.info("InboxSyncManager syncInbox, inbox:" + inboxType + ", reason:" + reason);
        pull(inboxType, initializing.contains(inboxType) ? MessageObserver.SOURCE_INIT : MessageObserver.SOURCE_NEW);
    }

    /**
     * Asks the server which inboxes hold new messages; done inboxes come back as -1.
     */
    public void queryInboxes(int[] inboxTypes, Callback<int[]> callback) {
        new CheckMessagesHandler(callback).sendCheckRequest(inboxTypes);
    }

    public void execute(Runnable task) {
        ExecutorFactory.getDefaultExecutor().execute(task);
    }

    /**
     * Acknowledges pushes that carry the server's start time.
     */
    public void onResponse(Response response) {
        if (response != null && response.start_time_stamp != null) {
            new ClientAckHandler().sendClientAck(response);
        }
    }

    /**
     * Conversations the client heard of through message bodies: unknown ones are fetched; with
     * reset all of them are.
     */
    public void flushMessageBodies(int inboxType, Map<String, MessageBody> bodies, boolean reset) {
        if (bodies == null) {
            return;
        }
        for (String conversationId : bodies.keySet()) {
            if (reset || !ConversationManager.getInstance().hasConversation(conversationId)) {
                syncConversation(conversationId);
            }
        }
    }

    /**
     * Fetches the newest page of one conversation from the server and stores it.
     */
    public void syncConversation(final String conversationId) {
        final Conversation conversation = ConversationManager.getInstance().getLoadedConversation(conversationId);
        MessageRepairRequest request = new MessageRepairRequest(new Callback<MessageBody>() {
            @Override
            public void onSuccess(MessageBody data) {
                IMLog.info("InboxSyncManager syncConversation done:" + conversationId);
            }

            @Override
            public void onError(IMError error) {
                IMLog.warn("InboxSyncManager syncConversation failed:" + error);
            }
        });
        if (conversation != null) {
            request.fetchMessagesFrom(conversation, 0);
        } else {
            request.fetchMessages(0, conversationId, 0, com.bytedance.im.core.client.ConversationTypes.ONE_TO_ONE, 0);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (!(msg.obj instanceof RequestItem)) {
            return;
        }
        RequestItem item = (RequestItem) msg.obj;
        if (item.getHandler() != null) {
            item.getHandler().onResult(item);
        } else {
            onPush(item.getResponse());
        }
    }

    private void pull(final int inboxType, final int source) {
        if (!SyncController.tryStart(inboxType)) {
            return;
        }
        new MessagesByUserHandler(source, new Callback<MessagesByUserHandler.Page>() {
            @Override
            public void onSuccess(MessagesByUserHandler.Page page) {
                tell(page.results, source);
                boolean again = SyncController.finish(inboxType);
                if (page.hasMore || again) {
                    pull(inboxType, source);
                } else {
                    onPullDone(inboxType);
                }
            }

            @Override
            public void onError(IMError error) {
                IMLog.warn("InboxSyncManager pull failed, inbox:" + inboxType + ", " + error);
                SyncController.finish(inboxType);
                onPullDone(inboxType);
            }
        }).pull(inboxType);
    }

    /**
     * Ends the first sync of the inbox, and of all inboxes with the last one.
     */
    private void onPullDone(int inboxType) {
        if (!initializing.remove(inboxType)) {
            return;
        }
        StateListener listener = IMClient.getInstance().getStateListener();
        if (listener != null) {
            listener.onInboxInitEnd(inboxType);
            listener.onInboxInitMessageEnd(inboxType);
        }
        if (initializing.isEmpty()) {
            MessageInboxManager.ready = true;
            StatManager.getInstance().onInitEnd();
            requestConfigs();
            if (listener != null) {
                listener.onInitEnd();
                listener.onInitMessageEnd();
            }
        }
    }

    /**
     * Fetches the server's settings for this client, then starts polling and repair as they say.
     */
    private void requestConfigs() {
        new GetConfigsHandler(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                RepairManager.checkAndRepair();
            }

            @Override
            public void onError(IMError error) {
                IMLog.warn("InboxSyncManager configs failed:" + error);
            }
        }).requestConfigs();
    }

    /**
     * Applies stored results: conversations first, then the new messages, which also go to the
     * search index.
     */
    private void tell(List<MessageSaveResult> results, int source) {
        List<com.bytedance.im.core.model.Message> added = new ArrayList<>();
        List<com.bytedance.im.core.model.Message> updated = new ArrayList<>();
        for (MessageSaveResult result : results) {
            if (result.conversation != null) {
                if (result.conversationCreated) {
                    ConversationManager.getInstance().onCreateConversation(result.conversation);
                } else {
                    ConversationManager.getInstance().onUpdateConversation(result.conversation, result.added ? ConversationObserver.REASON_UNREAD : ConversationObserver.REASON_LAST_MESSAGE);
                }
            }
            if (result.added) {
                added.add(result.message);
            } else if (result.updated) {
                updated.add(result.message);
            }
        }
        if (source == MessageObserver.SOURCE_INIT) {
            StatManager.getInstance().addInitMessages(added.size());
        }
        if (!added.isEmpty()) {
            ObserverManager.getInstance().onGetMessages(added, source);
            SearchIndexManager.getInstance().updateIndex(true, added);
        }
        if (!updated.isEmpty()) {
            ObserverManager.getInstance().onUpdateMessages(updated);
        }
    }

    /**
     * A new-message push: skipped when the host's filter takes its command, handed over when an
     * interceptor takes it, otherwise its message is stored and told; a push without a message
     * makes its inbox sync.
     */
    private void onPush(final Response response) {
        if (response == null || response.cmd == null) {
            return;
        }
        MessageFilter filter = IMClient.getInstance().getConversationHandler();
        if (filter != null && filter.accept(response.cmd)) {
            return;
        }
        final NewMessageNotify notify = response.body == null ? null : response.body.has_new_message_notify;
        if (notify == null || ObserverManager.getInstance().interceptNotify(response.cmd, notify)) {
            return;
        }
        if (notify.message == null) {
            syncInbox(response.inbox_type == null ? 0 : response.inbox_type, 0);
            return;
        }
        TaskExecutor.execute(new ITaskRunnable<MessageSaveResult>() {
            @Override
            public MessageSaveResult onRun() {
                return MessageSaver.saveMessage(notify.message, true, MessageObserver.SOURCE_NEW);
            }
        }, new ITaskCallback<MessageSaveResult>() {
            @Override
            public void onCallback(MessageSaveResult result) {
                if (result != null) {
                    tell(Collections.singletonList(result), MessageObserver.SOURCE_NEW);
                }
            }
        });
    }
}
