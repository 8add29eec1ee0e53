package com.bytedance.sdk.bridge.api;

import com.bytedance.sdk.bridge.BridgeLazyConfig;

/**
 * Implemented by the host to hand the bridge its lazy settings.
 */
public interface BridgeService {
    BridgeLazyConfig initBridgeLazyConfig();
}
