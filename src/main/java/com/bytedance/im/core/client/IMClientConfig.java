package com.bytedance.im.core.client;

import android.os.Looper;

import com.bytedance.im.core.internal.utils.InboxUtils;

import java.util.concurrent.ExecutorService;

/**
 * Mutable settings. IMClient keeps the instance passed to init, so later field writes are seen
 * through getConfig.
 */
public final class IMClientConfig {
    public int appId;
    public String appKey;
    public String token;
    public boolean logEnabled = false;
    public int mode = 0;
    public boolean encrypted = false;
    public boolean legacyEnabled = false;
    public boolean autoConnect = true;
    /**
     * 6144 is 6 x 1024.
     */
    public int maxMessageLength = 6144;
    public int maxExtLength = 1024;
    public int pullMode = 0;
    public int syncMode = 0;
    public int retryCount = 3;
    public int retryInterval = 1000;
    public int reportMode = 0;
    public int requestTimeout = 2000;
    public int dbMode = 0;
    /**
     * Defaults to a single type, 0. excludedTypes stays null until it is set.
     */
    public int[] conversationTypes = new int[]{0};
    public int[] extraInboxTypes = null;
    public boolean debugLogs = false;
    public int uploadMode = 0;
    public int readMode = 0;
    public int apiVersion = 1;
    public boolean reportEnabled = false;
    public boolean mergeEnabled = false;
    public String extraInfo = null;
    public boolean ackEnabled = false;
    public boolean recallEnabled = false;
    public boolean strangerEnabled = false;
    public boolean searchEnabled = false;
    public int pageSize = 20;
    public boolean preloadEnabled = false;
    public int batchSize = 10;
    public long delayMs = 5000L;
    public ExecutorService executor = null;
    public Looper looper = null;
    public String region = "";
    public boolean cacheEnabled = true;
    public boolean lazyLoadEnabled = false;
    public boolean asyncInit = false;
    public boolean dbEncryptEnabled = false;
    public boolean compressEnabled = false;
    public boolean netOptimizeEnabled = false;
    public boolean cursorFixEnabled = false;
    public int priority = -1;
    public boolean statisticsEnabled = false;
    public ExtraOptions extraOptions = null;
    public boolean throttleEnabled = false;
    public long throttleInterval = 1000L;
    public int loadMode = 0;
    public int cacheSize = 30;
    public boolean fixEnabled = false;
    public boolean readReceiptEnabled = false;
    public boolean typingEnabled = false;
    /**
     * Base URL of the IM server's HTTP API; PathResolver appends the command's path.
     */
    public String httpHost = "";
    /**
     * 0 sends protobuf-typed bodies, any other value JSON.
     */
    public int protocol = 1;
    /**
     * Non-zero hands the Request object itself to the host instead of encoded bytes.
     */
    public int bodyEncoding = 0;
    /**
     * 0 sends over the WebSocket first with HTTP as fallback, 2 sends over HTTP only.
     */
    public int sendMode = 0;
    public boolean disableWsForMessage = false;
    /**
     * 2 reports the start and end of sending per inbox to the bridge's onStatus.
     */
    public int dataMode = 0;
    /**
     * Key of the encrypted database (dbEncryptEnabled); empty opens it without a key.
     */
    public String dbKey = "";
    public WsConfig wsConfig = new WsConfig();
    /**
     * Whether the user info provider reports an active user.
     */
    public boolean enabled = true;

    /**
     * Same as new IMClientConfig(). IMClient.getConfig uses it before init.
     */
    public static IMClientConfig create() {
        return new IMClientConfig();
    }

    /** Sync only applies when the flag is set and more than one inbox type exists. */
    public boolean isSyncEnabled() {
        boolean enabled = false;
        // The switch read here is debugLogs. When it is off, the inbox types are never looked up.
        if (!this.debugLogs) {
            return false;
        }
        int[] ids = InboxUtils.getInboxTypes();
        // A null, empty or single-type list gives false. Two or more types give true.
        if (ids != null && ids.length > 1) {
            enabled = true;
        }
        return enabled;
    }
}
