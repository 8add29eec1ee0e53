package com.bytedance.push.configuration;

import com.bytedance.push.AppInfo;
import com.bytedance.push.monitor.MonitorListener;

/**
 * appInfo, host and i18n are set only in the constructor. The host may set mMonitor (where the
 * push monitor events go) and mIsNewUser (reported with each event).
 */
public class PushBaseConfig {
    public MonitorListener mMonitor;
    public boolean mIsNewUser;

    private AppInfo appInfo;
    private String host;
    private boolean i18n;

    public PushBaseConfig(AppInfo appInfo, String host, boolean i18n) {
        this.appInfo = appInfo;
        this.host = host;
        this.i18n = i18n;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getHost() {
        return host;
    }

    public boolean isI18n() {
        return i18n;
    }

    /**
     * The default notification channel to create.
     */
    public static class ChannelConfig {
        public String channelId;
        public String channelName;
    }
}
