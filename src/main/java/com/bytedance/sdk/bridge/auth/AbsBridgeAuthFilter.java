package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;

/**
 * A filter that denies when its own check fails and otherwise lets the rest of the chain decide.
 */
public abstract class AbsBridgeAuthFilter<T> implements BridgeAuthFilter<T> {

    protected abstract boolean auth(T d, BridgeMethodInfo methodInfo);

    @Override
    public boolean doFilter(T d, BridgeMethodInfo methodInfo, BridgeAuthFilterChain<T> chain) {
        if (!auth(d, methodInfo)) {
            return false;
        }
        return chain.doAuthFilter(d, methodInfo);
    }
}
