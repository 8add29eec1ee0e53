package com.bytedance.sdk.bridge;

import org.jetbrains.annotations.NotNull;

/**
 * Decides whether the caller d may run the method.
 */
public interface IBridgeAuthenticator<T> {
    boolean auth(T d, @NotNull BridgeMethodInfo methodInfo);
}
