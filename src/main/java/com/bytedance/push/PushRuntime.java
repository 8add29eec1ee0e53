package com.bytedance.push;

import com.bytedance.push.configuration.BasePushConfiguration;
import com.bytedance.push.configuration.PushBaseConfig;

/**
 * The configuration the host gave on initOnApplication.
 */
public class PushRuntime {
    private static final PushRuntime INSTANCE = new PushRuntime();

    private BasePushConfiguration baseConfiguration;
    private PushBaseConfig configuration;

    public static PushRuntime get() {
        return INSTANCE;
    }

    void init(BasePushConfiguration baseConfiguration) {
        this.baseConfiguration = baseConfiguration;
        this.configuration = baseConfiguration.getBDPushBaseConfiguration();
    }

    public BasePushConfiguration getBaseConfiguration() {
        return baseConfiguration;
    }

    public PushBaseConfig getConfiguration() {
        return configuration;
    }
}
