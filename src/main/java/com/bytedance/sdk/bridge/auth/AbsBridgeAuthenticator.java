/*
 * Authenticates a bridge call by running it through a chain of filters that callers register with
 * add, which returns the authenticator so registrations can be chained; auth simply delegates to
 * authFilters.
 */
package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.IBridgeAuthenticator;

import org.jetbrains.annotations.NotNull;

/**
 * 接口鉴权者
 */
public abstract class AbsBridgeAuthenticator<T> implements IBridgeAuthenticator<T> {

    protected BridgeAuthFilterChain<T> chain = new BridgeAuthFilterChain<>();

    public AbsBridgeAuthenticator<T> add(BridgeAuthFilter<T> filter) {
        chain.addFilter(filter);
        return this;
    }

    @Override
    public boolean auth(T d, @NotNull BridgeMethodInfo methodInfo) {
        return authFilters(d, methodInfo);
    }

    protected boolean authFilters(T d, BridgeMethodInfo methodInfo) {
        boolean ret = chain.doAuthFilter(d, methodInfo);
        // The chain result is saved before the index is reset, so the next auth call walks the
        // filters from the start again.
        chain.resetIndex();
        return ret;
    }
}
