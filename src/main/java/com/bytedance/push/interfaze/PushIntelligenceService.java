/*
 * Extends the client intelligence service with strategy refresh, enabled and active checks, access
 * to the strategy settings, and a method that shows a notification under that strategy.
 */
package com.bytedance.push.interfaze;

import com.bytedance.android.service.manager.push.client.intelligence.IClientIntelligenceService;
import com.bytedance.push.PushNotificationInfo;
import com.bytedance.push.settings.client.intelligence.ClientIntelligenceSettings;

public interface PushIntelligenceService extends IClientIntelligenceService {
    void refreshStrategy();

    boolean isIntelligenceEnabled();

    boolean isStrategyActive();

    ClientIntelligenceSettings getStrategySettings();

    /**
     * 按照strategy需要的逻辑展示通知
     */
    void showPushWithClientIntelligenceStrategy(PushNotificationInfo dataInfo, boolean needLogPushShow);
}
