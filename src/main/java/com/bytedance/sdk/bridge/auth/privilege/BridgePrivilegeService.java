package com.bytedance.sdk.bridge.auth.privilege;

/**
 * Host-side privilege checks for callers T whose configs are B.
 */
public interface BridgePrivilegeService<T, B> {
    void requestAuthApi();

    boolean checkSafeList(T d);

    boolean checkConfig(T d, String bridgeMethodName);
}
