// Stand-in for the ByteDance TTNet library: its per-app network switches.
package com.bytedance.ttnet.config;

import android.content.Context;

public class AppConfig {
    private static volatile AppConfig instance;

    private volatile boolean forceDisableCronet;
    private volatile boolean cronetEnabled;

    private AppConfig() {
    }

    public static AppConfig a(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /** Forbids the Cronet kernel. */
    public void c(boolean forceDisable) {
        forceDisableCronet = forceDisable;
    }

    /** Allows the Cronet kernel. */
    public void d(boolean enable) {
        cronetEnabled = enable;
    }
}
