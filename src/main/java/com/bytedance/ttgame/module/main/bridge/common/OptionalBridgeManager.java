package com.bytedance.ttgame.module.main.bridge.common;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.IBridgeModule;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/**
 * Builds the bridge module of an optional feature by class name, so the feature may be absent
 * from the build: null when its class is missing or is no bridge module.
 */
public class OptionalBridgeManager {

    public static BaseModule getBridgeInstance(String className, String tunnel, IApplicationProvider provider) {
        IBridgeModule module = GBridgeManager.getBridgeInstance(className, tunnel, provider);
        if (module == null) {
            module = GBridgeManager.getBridgeInstance(className, tunnel);
        }
        return module instanceof BaseModule ? (BaseModule) module : null;
    }
}
