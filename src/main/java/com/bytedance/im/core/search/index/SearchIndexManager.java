/*
 * Queues search-index work onto one Android handler so that index writes run off the caller's
 * thread. Each public entry point first checks that the conversation provider is ready. It then
 * packs its input into an IndexTask and posts it under a message code, and handleMsg later calls
 * the IndexWriter method that matches that code. Message-based calls use the provider to turn the
 * caller's input into messages, while ID-based calls carry the IDs as given. A single shared
 * instance is reached through getInstance.
 */
package com.bytedance.im.core.search.index;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.im.core.client.ConversationProvider;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.internal.utils.MessageHandler;
import com.bytedance.im.core.model.fts.ImMessage;

import java.util.ArrayList;
import java.util.List;

public class SearchIndexManager implements MessageHandler.HandlerCallback {

    /**
     * Message codes shared by the senders and the switch in handleMsg. Each code selects one
     * IndexWriter call, and cancelPending removes queued work by these codes.
     */
    private static final int MESSAGE_UPDATE_INDEX = 101;
    private static final int MESSAGE_DELETE_INDEX = 102;
    private static final int MESSAGE_BULK_INDEX = 103;

    private static final int MESSAGE_BASIC_INDEX = 104;
    private static final int MESSAGE_BASIC_INDEX_WITH_TYPE = 105;


    /**
     * Created by initHandler, either in the constructor or lazily through getHandler.
     */
    private MessageHandler messageHandler;

    /**
     * The handler is built here only when indexing is already enabled; otherwise the first posted
     * task creates it.
     */
    public SearchIndexManager() {
        if (isEnabled()) {
            initHandler();
        }
    }

    /**
     * Gates every posting method: it is true only when a provider exists and reports isReady.
     */
    public static boolean isEnabled() {
        ConversationProvider provider = IMClient.getInstance().getBridge().getConversationProvider();
        return (provider != null && provider.isReady());
    }

    public static boolean isSearchable() {
        ConversationProvider provider = IMClient.getInstance().getBridge().getConversationProvider();
        return (provider != null && provider.isEnabled());
    }

    /**
     * Returns null when no provider is set; callers then post nothing, just as for an empty list.
     */
    private List<ImMessage> fetchMessages(Object input) {
        ConversationProvider provider = IMClient.getInstance().getBridge().getConversationProvider();
        if (provider != null) {
            return provider.getConversations(input);
        }
        return null;
    }

    /**
     * Marked volatile so that the unlocked first check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile SearchIndexManager instance;

    /**
     * Uses double-checked locking: the lock is taken only while the instance is still null, and
     * the inner check stops two racing threads from each building one.
     */
    public static SearchIndexManager getInstance() {
        if (instance == null) {
            synchronized (SearchIndexManager.class) {
                if (instance == null) {
                    instance = new SearchIndexManager();
                }
            }
        }
        return instance;
    }

    private void initHandler() {
        Looper looper = IMClient.getInstance().getConfig().looper;
        if (looper != null) {
            messageHandler = new MessageHandler(looper, this);
        } else {
            // No shared looper configured: run indexing on a dedicated thread
            HandlerThread thread = new HandlerThread("FTS-MANGER-QUEUE");
            // The thread is started first because HandlerThread.getLooper returns null for a
            // thread that is not alive.
            thread.start();
            messageHandler = new MessageHandler(thread.getLooper(), this);
        }
    }

    private synchronized MessageHandler getHandler() {
        if (messageHandler == null) {
            initHandler();
        }
        return messageHandler;
    }

    /**
     * Removes queued messages for all five codes, but a task already running in handleMsg still
     * finishes. If no handler was ever created, this does nothing.
     */
    public void cancelPending() {
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.removeMessages(MESSAGE_UPDATE_INDEX);
            messageHandler.removeMessages(MESSAGE_DELETE_INDEX);
            messageHandler.removeMessages(MESSAGE_BULK_INDEX);

            messageHandler.removeMessages(MESSAGE_BASIC_INDEX);
            messageHandler.removeMessages(MESSAGE_BASIC_INDEX_WITH_TYPE);
        }
    }


    /**
     * Resolves params on the caller's thread before posting. A null params value, a provider that
     * is not ready, or an empty fetch result means nothing is posted.
     */
    public void indexMessages(Object params) {
        if (isEnabled() && params != null) {
            IndexTask task = new IndexTask();
            task.messages = fetchMessages(params);

            if (task.messages != null && !task.messages.isEmpty()) {
                Message message = new Message();
                message.what = MESSAGE_BULK_INDEX;
                message.obj = task;
                getHandler().sendMessage(message);
            }
        }
    }

    /**
     * Wraps one ID in a list for indexIds. For example, indexId("c1", "q") ends in
     * IndexWriter.basicIndex(["c1"], "q") on the handler thread.
     */
    public void indexId(String conversationId, String searchId) {
        if (isEnabled() && !TextUtils.isEmpty(conversationId)) {
            List<String> conversationIds = new ArrayList<>();
            conversationIds.add(conversationId);
            indexIds(conversationIds, searchId);
        }
    }

    public void indexIds(List<String> conversationIds, String searchId) {
        if (isEnabled() && conversationIds != null && !conversationIds.isEmpty()) {
            IndexTask task = new IndexTask();
            // The caller's list object itself is stored, so any changes made to it before the
            // handler runs are what gets indexed.
            task.ids = conversationIds;
            task.query = searchId;

            Message message = new Message();
            message.what = MESSAGE_BASIC_INDEX;
            message.obj = task;
            getHandler().sendMessage(message);
        }
    }

    public void indexIdWithType(String conversationId, String searchId, int searchType) {
        if (isEnabled() && !TextUtils.isEmpty(conversationId)) {
            List<String> conversationIds = new ArrayList<>();
            conversationIds.add(conversationId);
            indexIdsWithType(conversationIds, searchId, searchType);
        }
    }

    public void indexIdsWithType(List<String> conversationIds, String searchId, int searchType) {
        if (isEnabled() && conversationIds != null && !conversationIds.isEmpty()) {
            IndexTask task = new IndexTask();
            task.ids = conversationIds;
            task.query = searchId;
            task.scope = searchType;

            Message message = new Message();
            message.what = MESSAGE_BASIC_INDEX_WITH_TYPE;
            message.obj = task;
            getHandler().sendMessage(message);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.obj instanceof IndexTask) {
            IndexTask task = (IndexTask)msg.obj;
            switch (msg.what) {
                case MESSAGE_UPDATE_INDEX: {
                    IndexWriter.updateIndex(task.messages);
                    break;
                }
                case MESSAGE_DELETE_INDEX: {
                    IndexWriter.deleteIndex(task.messages);
                    break;
                }
                case MESSAGE_BULK_INDEX: {
                    IndexWriter.bulkIndex(task.messages);
                    break;
                }
                case MESSAGE_BASIC_INDEX: {
                    IndexWriter.basicIndex(task.ids, task.query);
                    break;
                }
                case MESSAGE_BASIC_INDEX_WITH_TYPE: {
                    IndexWriter.basicIndexWithType(task.ids, task.query, task.scope);
                    break;
                }
            }
        }
    }

    /**
     * isInsert picks the code: true posts an update of the fetched messages, and false posts their
     * deletion.
     */
    public void updateIndex(boolean isInsert, Object params) {
        if (isEnabled() && params != null) {
            IndexTask task = new IndexTask();
            task.messages = fetchMessages(params);

            if (task.messages != null && !task.messages.isEmpty()) {
                Message message = new Message();
                if (isInsert) {
                    message.what = MESSAGE_UPDATE_INDEX;
                } else {
                    message.what = MESSAGE_DELETE_INDEX;
                }
                message.obj = task;
                getHandler().sendMessage(message);
            }
        }
    }

    /**
     * Payload for one message: the bulk, update and delete codes fill only messages, the basic
     * codes fill ids and query, and the with-type code also sets scope.
     */
    private class IndexTask {
        List<ImMessage> messages;
        List<String> ids;
        String query;
        int scope;
    }
}
