package com.bytedance.sdk.bridge.auth.privilege;

import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.json.JSONObject;

/**
 * A bridge module that answers a page's config request through its config task.
 */
public abstract class AbsAuthenticateModule<T, B extends AbsConfigItem> {
    protected final BridgeConfigTask<T, B> configTask;

    public AbsAuthenticateModule(BridgeConfigTask<T, B> configTask) {
        this.configTask = configTask;
    }

    public abstract void config(IBridgeContext context, JSONObject params);
}
