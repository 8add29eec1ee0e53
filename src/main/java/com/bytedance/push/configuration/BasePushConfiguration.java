package com.bytedance.push.configuration;

import android.app.Application;

import com.bytedance.push.frontier.FrontierStrategy;
import com.bytedance.push.frontier.interfaze.FrontierApi;
import com.bytedance.push.interfaze.I18nCommonParams;
import com.bytedance.push.interfaze.NotificationBuilder;
import com.bytedance.push.interfaze.OnPushClickListener;
import com.bytedance.push.interfaze.PassThroughListener;
import com.bytedance.push.interfaze.StatisticsService;
import com.ss.android.message.PushLifeAdapter;
import com.ss.android.pushmanager.KeyConfigurationProvider;

import java.util.Collections;
import java.util.List;

/**
 * What the host tells the push library; each method has a default the host may override.
 */
public abstract class BasePushConfiguration {
    private final Application application;

    public BasePushConfiguration(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The app and server the library registers with.
     */
    public abstract PushBaseConfig getBDPushBaseConfiguration();

    public OnPushClickListener getOnPushClickListener() {
        return null;
    }

    public List<PushLifeAdapter> getPushLifeAdapters() {
        return Collections.emptyList();
    }

    /**
     * Sees each pass-through message first; returning true means it was handled.
     */
    public PassThroughListener getPushMsgShowInterceptor() {
        return null;
    }

    public NotificationBuilder getCustomNotificationBuilder() {
        return null;
    }

    /**
     * True starts push right after initOnApplication; false waits for start.
     */
    public boolean enableAutoStart() {
        return true;
    }

    public boolean isDebug() {
        return false;
    }

    public StatisticsService getEventSender() {
        return null;
    }

    public I18nCommonParams getI18nCommonParams() {
        return null;
    }

    public KeyConfigurationProvider getKeyConfiguration() {
        return null;
    }

    public FrontierApi getFrontierService() {
        return null;
    }

    public FrontierStrategy getFrontierMode() {
        return FrontierStrategy.STRATEGY_NOT_USE;
    }

    public boolean useCustomSetting() {
        return false;
    }

    public boolean enableExtraCheck() {
        return true;
    }

    public String getProcess() {
        return application.getPackageName();
    }
}
