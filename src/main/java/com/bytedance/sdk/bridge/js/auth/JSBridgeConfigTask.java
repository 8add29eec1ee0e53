package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.sdk.bridge.auth.privilege.BridgeConfigTask;

/**
 * Config task for pages: each config fetched for a url is kept by {@link JSBridgeAuthManager}.
 */
public abstract class JSBridgeConfigTask extends BridgeConfigTask<String, JSConfigItem> {
    @Override
    protected void addConfigItem(String url, JSConfigItem config) {
        JSBridgeAuthManager.INSTANCE.putConfig(url, config);
    }
}
