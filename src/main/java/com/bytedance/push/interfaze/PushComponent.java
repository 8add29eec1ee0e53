package com.bytedance.push.interfaze;

import com.bytedance.android.service.manager.push.interfaze.IMultiProcessEventSenderService;
import com.bytedance.push.configuration.PushBaseConfig;
import com.bytedance.push.configuration.BasePushConfiguration;
import com.bytedance.push.log.Logger;
import com.bytedance.push.network.PushNetworkClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * Central accessor: each getter hands out one push service, plus the logger, the PushBaseConfig
 * configuration and the multi-process event sender. init takes the configuration and the network
 * client.
 */
public interface PushComponent {

    Logger getLogger();

    void applyConfiguration(BasePushConfiguration configuration);

    PushHandler getPushHandler();


    Map<String, String> getCommonParams();

    void setFrontierSetting(JSONObject frontier);

    void init(PushBaseConfig pushConfig, PushNetworkClient networkClient);


    void requestSettings();

    PushBaseConfig getConfiguration();

    IMultiProcessEventSenderService getMultiProcessEventSenderService();

    MonitorService getMonitor();

    PushInitializer getInitializer();

    PushFeatureController getFeatureController();

    NotificationService getNotificationService();

    ThirdPartyService getThirdService();

    PushSenderService getSenderService();

    StatisticsService getStatisticsService();

    PushRedBadgeManager getPushRedbadgeManager();

    PushIntelligenceService getIntelligenceService();
}
