// Stand-in for the analytics (AppLog) library: the endpoints AppLog sends to.
package com.ss.android.common.applog;

public class UrlConfig {
    private final String[] appLogUrls;
    private final String[] realTimeUrls;
    private final String[] deviceRegisterUrls;
    private final String[] alertCheckUrls;
    private final String settingsUrl;
    private final String[] appLogBackupUrls;
    private final String logSettingsUrl;
    private final String profileHost;

    public UrlConfig(String[] appLogUrls, String[] realTimeUrls, String[] deviceRegisterUrls, String[] alertCheckUrls,
                     String settingsUrl, String[] appLogBackupUrls, String logSettingsUrl, String profileHost) {
        this.appLogUrls = appLogUrls;
        this.realTimeUrls = realTimeUrls;
        this.deviceRegisterUrls = deviceRegisterUrls;
        this.alertCheckUrls = alertCheckUrls;
        this.settingsUrl = settingsUrl;
        this.appLogBackupUrls = appLogBackupUrls;
        this.logSettingsUrl = logSettingsUrl;
        this.profileHost = profileHost;
    }

    public String[] getSendLogUris() {
        return appLogUrls;
    }

    public String[] getRealTimeUris() {
        return realTimeUrls;
    }

    public String[] getDeviceRegisterUris() {
        return deviceRegisterUrls;
    }

    public String[] getAlertCheckUris() {
        return alertCheckUrls;
    }

    public String getSettingsUri() {
        return settingsUrl;
    }

    public String[] getBackupLogUris() {
        return appLogBackupUrls;
    }

    public String getLogSettingsUri() {
        return logSettingsUrl;
    }

    public String getProfileHost() {
        return profileHost;
    }
}
