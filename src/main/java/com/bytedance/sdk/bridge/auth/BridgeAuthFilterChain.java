package com.bytedance.sdk.bridge.auth;

import com.bytedance.sdk.bridge.BridgeMethodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters in order; the call passes when every filter passes (an empty chain passes).
 */
public class BridgeAuthFilterChain<T> {
    private final List<BridgeAuthFilter<T>> filters = new ArrayList<>();
    private int index;

    public void addFilter(BridgeAuthFilter<T> filter) {
        filters.add(filter);
    }

    public boolean doAuthFilter(T d, BridgeMethodInfo methodInfo) {
        if (index >= filters.size()) {
            return true;
        }
        return filters.get(index++).doFilter(d, methodInfo, this);
    }

    public void resetIndex() {
        index = 0;
    }
}
