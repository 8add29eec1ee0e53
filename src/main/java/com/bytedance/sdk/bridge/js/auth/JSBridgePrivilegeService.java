package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.sdk.bridge.auth.privilege.BridgePrivilegeService;

/**
 * Privilege checks for pages, keyed by their url.
 */
public interface JSBridgePrivilegeService extends BridgePrivilegeService<String, JSConfigItem> {
}
