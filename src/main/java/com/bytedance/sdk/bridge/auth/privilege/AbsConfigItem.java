package com.bytedance.sdk.bridge.auth.privilege;

/**
 * A fetched bridge config; fetchTime (ms) tells {@link BridgeConfigTask} how old it is.
 */
public abstract class AbsConfigItem {
    public long fetchTime;
}
