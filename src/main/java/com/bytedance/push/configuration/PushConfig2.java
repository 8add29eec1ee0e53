package com.bytedance.push.configuration;

import com.bytedance.push.AppInfo;

/**
 * Fields are set only in the constructor and never changed afterwards, since the class has no
 * setters.
 */
public class PushConfig2 {
    private AppInfo appInfo;
    private String host;
    private boolean i18n;

    public PushConfig2(AppInfo appInfo, String host, boolean i18n) {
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
}
