package com.bytedance.apm.core;

import java.util.Map;

/**
 * Values the app works out anew for each batch of monitor reports.
 */
public interface DynamicParams {
    Map<String, String> getCommonParams();

    String getSessionId();

    long getUid();
}
