package com.bytedance.apm;

import android.content.Context;

import com.bytedance.apm.config.ApmInitConfig;
import com.bytedance.apm.config.ApmStartConfig;
import com.bytedance.apm.internal.ApmDelegate;

/**
 * Entry of the performance monitor: init early in the process, start once its settings are known.
 */
public final class ApmAgent {
    private static final ApmAgent INSTANCE = new ApmAgent();

    public static ApmAgent getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ApmInitConfig config) {
        ApmDelegate.getInstance().init(context, config);
    }

    public void start(ApmStartConfig config) {
        ApmDelegate.getInstance().start(config);
    }
}
