package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;

/**
 * One step of an auth chain: decides or hands on to the rest of the chain.
 */
public interface BridgeAuthFilter<T> {
    boolean doFilter(T d, BridgeMethodInfo methodInfo, BridgeAuthFilterChain<T> chain);
}
