package com.bytedance.ttgame.module.appsflyer.api;

import java.util.Map;

/**
 * The install's conversion data, or why it couldn't be had.
 */
public interface AppsFlyerDataListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAttributionFailure(String errorMessage);
}
