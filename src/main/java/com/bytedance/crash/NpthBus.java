package com.bytedance.crash;

import android.content.Context;
import android.os.SystemClock;

import java.util.UUID;

/**
 * What the crash monitor was started with: the app context, its common parameters, the config,
 * and when it started.
 */
public final class NpthBus {
    private static Context sContext;
    private static ICommonParams sCommonParams;
    private static final ConfigManager sConfigManager = new ConfigManager();
    private static long sInitTime;

    private NpthBus() {
    }

    static void init(Context context, ICommonParams params) {
        sContext = context.getApplicationContext();
        sCommonParams = params;
        sInitTime = SystemClock.uptimeMillis();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static ICommonParams getCommonParams() {
        return sCommonParams;
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }

    /** Uptime ms at init, 0 before. */
    public static long getInitTime() {
        return sInitTime;
    }

    /** A fresh id naming one native dump. */
    public static String newNativeUUID() {
        return UUID.randomUUID().toString();
    }
}
