package com.bytedance.ttgame.module.appsflyer.api;

import java.util.Map;

/**
 * The deep link ("link", "deep_link_value") the app was opened with.
 */
public interface AppsFlyerDeepLinkCallback {
    void onAppsFlyerDeepLinking(Map<String, String> data);
}
