/*
 * Process-wide holder of the URL authorization rules, keyed by host, and of the lazy bridge
 * settings, which are read once when the singleton is created. The rule map is concurrent and is
 * returned by reference, so every caller reads and changes the same map.
 */
package com.bytedance.sdk.bridge.auth.privilege;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.sdk.bridge.BridgeLazyConfig;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.auth.model.AuthRule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsBridgeAuthManager {
    private Map<String, List<AuthRule>> authRuleMap = new ConcurrentHashMap<>();
    private boolean isNewAuthRequestEnable;
    private String localFileUrl;

    private static class SingletonHolder {
        /**
         * The holder class is loaded, and the instance built, only on the first getInstance call.
         */
        private static final JsBridgeAuthManager INSTANCE = new JsBridgeAuthManager();
    }

    public static JsBridgeAuthManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Map<String, List<AuthRule>> getAuthRuleMap() {
        return authRuleMap;
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public boolean isNewAuthRequestEnable() {
        return isNewAuthRequestEnable;
    }

    private JsBridgeAuthManager() {
        BridgeService bridgeService = ServiceManager.getService(BridgeService.class);
        // Without a registered BridgeService, isNewAuthRequestEnable stays false and localFileUrl
        // stays null, so the privilege filter always uses its old check.
        if (bridgeService != null) {
            BridgeLazyConfig config = bridgeService.initBridgeLazyConfig();
            this.isNewAuthRequestEnable = config.isNewAuthRequestEnable();
            this.localFileUrl = config.getLocalFileUrl();
        }

    }
}
