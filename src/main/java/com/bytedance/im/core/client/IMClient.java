/*
 * Process-wide singleton that drives the IM core's lifecycle. init stores the application context
 * and config, and sends request-queue results to a handler on the main looper. login and logout
 * set the logged-in flag and reset the database, caches, conversations, search, model registry,
 * request queues, repair and sync state. While logged in, sendData forwards WebSocket payloads and
 * checkConversations syncs each inbox type. Host hooks come through the Bridge and the listener
 * setters. init must run before setHttpHost or setToken: until then getConfig hands out a fresh
 * default config on each call, so those values are not kept.
 */
package com.bytedance.im.core.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.internal.utils.DbResetHelper;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.InboxUtils;
import com.bytedance.im.core.internal.utils.MessageHandler;
import com.bytedance.im.core.internal.utils.MessageInboxManager;
import com.bytedance.im.core.engine.request.http.HttpCallback;
import com.bytedance.im.core.engine.request.http.HttpRequest;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.ModelRegistry;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.monitor.MonitorCache;
import com.bytedance.im.core.monitor.MonitorEvent;
import com.bytedance.im.core.user.ProviderInstaller;
import com.bytedance.im.core.repair.RepairManager;
import com.bytedance.im.core.cache.MessageCache;
import com.bytedance.im.core.cache.inbox.InboxSyncManager;
import com.bytedance.im.core.service.db.DbManager;
import com.bytedance.im.core.request.RequestQueueManager;
import com.bytedance.im.core.search.index.SearchIndexManager;
import com.bytedance.im.core.stat.StatManager;
import com.bytedance.im.core.sync.SyncController;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class IMClient {
    /**
     * init keeps only context.getApplicationContext(), so the static instance holds the
     * application context rather than a caller's Activity.
     */
    @SuppressLint({"CI_StaticFieldLeak"})
    private static volatile IMClient instance;
    private Context context;
    private IMClientConfig config;
    private Comparator<Conversation> comparator;
    private MessageFilter conversationHandler;
    private MonitorCache cache;
    /**
     * Never null: it starts as the placeholder, and setBridge ignores null.
     */
    private Bridge bridge = new DefaultBridge();
    /**
     * Read without a lock by isLoggedIn, sendData and checkConversations. It is written inside the
     * synchronized login and logout.
     */
    private volatile boolean loggedIn;
    private StateListener stateListener;
    private WsFailListener modelListener;
    private TimestampListener messageHandler;

    /**
     * Returns defined values before the host sets a bridge: empty strings, -1 for app id and uid,
     * and null headers, provider and interceptor. It reports the main process, no WebSocket
     * connection and accepts every conversation.
     */
    private static class DefaultBridge implements Bridge {
        DefaultBridge() {
        }

        public ConversationProvider getConversationProvider() {
            return null;
        }

        public void onInit() {
        }

        public boolean isMainProcess() {
            return true;
        }

        public void onState(int state) {
        }

        public String getDeviceId() {
            return "";
        }

        public int getAppId() {
            return -1;
        }

        public void onData(int type, long id, String key, byte[] data) {
        }

        public long getUid() {
            return -1;
        }

        public void onEvent(int event, int value) {
        }

        public boolean isWsConnected() {
            return false;
        }

        public boolean accept(Conversation conversation) {
            return true;
        }

        public void onError(int error, int code) {
        }

        public MessageInterceptor getMessageInterceptor() {
            return null;
        }

        public String getToken() {
            return "";
        }

        public void onStatus(int status, int code) {
        }

        public void onMessages(List<Message> list) {
        }

        public void onMetric(int type, long start, long end) {
        }

        public Map<String, String> getHeaders() {
            return null;
        }

        public String getSecUid() {
            return "";
        }

        public void onRequest(HttpRequest request, HttpCallback callback) {
        }
    }

    /** Falls back to the requested ids when the query fails or returns nothing. */
    class InboxQueryCallback implements Callback<int[]> {
        final int conversations;
        final int[] ids;

        InboxQueryCallback(int[] ids, int conversations) {
            this.ids = ids;
            this.conversations = conversations;
        }

        /**
         * A null or empty result falls back to the requested ids. For example, ids {0, 1} with an
         * empty result syncs inboxes 0 and 1, while a result of {1} syncs only inbox 1.
         */
        public void onSuccess(int[] result) {
            IMClient client = IMClient.this;
            if (result == null || result.length == 0) {
                result = this.ids;
            }
            client.notifyConversations(result, this.conversations);
        }

        /**
         * A failed query still syncs every requested id, so an error never skips the sync.
         */
        public void onError(IMError error) {
            IMClient.this.notifyConversations(this.ids, this.conversations);
        }
    }

    /**
     * The order matters. logout first clears the flag and resets the subsystems, then the database
     * is reset, and login resets again and restarts conversation and inbox sync on the wiped
     * database.
     */
    class RecoverTask implements Runnable {
        RecoverTask() {
        }

        public void run() {
            IMClient.this.logout();
            DbResetHelper.getInstance().resetDb();
            IMClient.this.login();
        }
    }

    /**
     * Runs once, because the constructor is only reached through getInstance's locked null check.
     */
    private IMClient() {
        ProviderInstaller.install();
    }

    /**
     * The query's result, passed to InboxQueryCallback, decides which inboxes are then synced.
     */
    private void syncConversations(int[] ids, int conversations) {
        InboxSyncManager.getInstance().queryInboxes(ids, new InboxQueryCallback(ids, conversations));
    }

    /**
     * A null array does nothing and -1 entries are skipped. For example, {0, -1, 2} syncs inboxes
     * 0 and 2, each with the same conversations value.
     */
    private void notifyConversations(int[] ids, int conversations) {
        if (ids != null) {
            for (int conversationId : ids) {
                if (conversationId != -1) {
                    InboxSyncManager.getInstance().syncInbox(conversationId, conversations);
                }
            }
        }
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully built instance.
     */
    public static IMClient getInstance() {
        if (instance == null) {
            synchronized (IMClient.class) {
                if (instance == null) {
                    instance = new IMClient();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, like login and logout, so a reset cannot interleave with another lifecycle
     * change on this instance.
     */
    public synchronized void reset() {
        DbManager.reset();
        MessageCache.clearAll();
        ConversationManager.getInstance().clear();
        SearchIndexManager.getInstance().cancelPending();
        ModelRegistry.getInstance().clear();
        RequestQueueManager.getInstance().clearAll();
        RepairManager.stopRepair();
        MessageInboxManager.initialized = false;
        SyncController.clear();
        StatManager.getInstance().reset();
    }

    public Bridge getBridge() {
        return this.bridge;
    }

    public Context getContext() {
        return this.context;
    }

    public Comparator<Conversation> getComparator() {
        return this.comparator;
    }

    public StateListener getStateListener() {
        return this.stateListener;
    }

    public MessageFilter getConversationHandler() {
        return this.conversationHandler;
    }

    public MonitorCache getCache() {
        return this.cache;
    }

    /**
     * Before init this returns a new default config on each call, so changes made to the returned
     * object are lost.
     */
    public IMClientConfig getConfig() {
        if (this.config == null) {
            return IMClientConfig.create();
        }
        return this.config;
    }

    public WsFailListener getModelListener() {
        return this.modelListener;
    }

    public TimestampListener getMessageHandler() {
        return this.messageHandler;
    }

    /**
     * A null context leaves the stored context null, and a null config is replaced by defaults.
     * Each call installs a new main-looper handler on the request queue manager.
     */
    public void init(Context context, IMClientConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        if (config == null) {
            config = new IMClientConfig();
        }
        this.config = config;
        IMLog.setEnabled(config.logEnabled);
        IMLog.info("IMClient init");
        // Results and pushes of every request queue are handled on the main thread.
        RequestQueueManager.getInstance().setHandler(new MessageHandler(Looper.getMainLooper(), InboxSyncManager.getInstance()));
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * The flag is set and all state cleared before the conversation manager and inbox sync learn
     * of the login, so they start from empty caches.
     */
    public synchronized void login() {
        IMLog.info("IMClient login");
        this.loggedIn = true;
        reset();
        ConversationManager.getInstance().onLogin();
        InboxSyncManager.getInstance().onLogin();
    }

    /**
     * Clearing the flag first stops sendData and checkConversations. Inbox sync hears of the
     * logout before reset wipes its state.
     */
    public synchronized void logout() {
        IMLog.info("IMClient logout");
        this.loggedIn = false;
        InboxSyncManager.getInstance().onLogout();
        reset();
    }

    /**
     * When logged out, the payload is dropped without any error.
     */
    public void sendData(String cmd, byte[] data) {
        if (this.loggedIn) {
            RequestQueueManager.getInstance().onWsMessage(cmd, data);
        }
    }

    /**
     * Reports a core db_crash event with the last reset time and reset count, then hands
     * RecoverTask to InboxSyncManager.execute instead of running it inline.
     */
    public void recover() {
        IMLog.info("IMClient recover");
        MonitorEvent reporter = MonitorEvent.create();
        reporter.setModule("core");
        reporter.setEvent("db_crash");
        reporter.put("last_reset_time", DbResetHelper.getInstance().getLastResetTime());
        reporter.put("reset_count", DbResetHelper.getInstance().getResetCount());
        reporter.send();
        InboxSyncManager.getInstance().execute(new RecoverTask());
    }

    /**
     * Null keeps the current bridge.
     */
    public void setBridge(Bridge bridge) {
        IMLog.info("IMClient setBridge");
        this.bridge = bridge == null ? this.bridge : bridge;
    }

    /**
     * Points HTTP requests at another IM server, for example after the app switched environment.
     */
    public void setHttpHost(String httpHost) {
        // This only persists after init. Before it, getConfig returns a throwaway default object.
        getConfig().httpHost = httpHost;
    }

    public void setComparator(Comparator<Conversation> comparator) {
        this.comparator = comparator;
    }

    public void setModelListener(WsFailListener listener) {
        this.modelListener = listener;
    }

    /**
     * Ignored until init has stored a config.
     */
    public void setToken(String token) {
        if (this.config != null) {
            this.config.token = token;
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setConversationHandler(MessageFilter handler) {
        this.conversationHandler = handler;
    }

    public void setMessageHandler(TimestampListener handler) {
        this.messageHandler = handler;
    }

    /**
     * Does nothing when logged out or when InboxUtils has no inbox types. With sync enabled (the
     * config's debugLogs flag set and more than one inbox type), the inboxes are queried first.
     * Otherwise each type is synced directly; for example, types {0} give a length of 1, so inbox
     * 0 is synced at once.
     */
    public synchronized void checkConversations(int conversations) {
        if (this.loggedIn) {
            int[] ids = InboxUtils.getInboxTypes();
            if (ids != null) {
                if (getInstance().getConfig().isSyncEnabled()) {
                    syncConversations(ids, conversations);
                    return;
                }
                notifyConversations(ids, conversations);
            }
        }
    }
}
