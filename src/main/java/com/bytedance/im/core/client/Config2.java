package com.bytedance.im.core.client;

import android.os.Looper;

import com.bytedance.im.core.internal.utils.InboxUtils;

import java.util.concurrent.ExecutorService;

/**
 * Mutable settings. IMClient keeps the instance passed to init, so later field writes are seen
 * through getConfig.
 */
public final class Config2 {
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
    public int[] excludedTypes = null;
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
     * Same as new Config2(). IMClient.getConfig uses it before init.
     */
    public static Config2 create() {
        return new Config2();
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
