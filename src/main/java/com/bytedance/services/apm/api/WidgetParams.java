package com.bytedance.services.apm.api;

/**
 * What the monitor tells its widgets once started: the app id, device id, app version and channel.
 */
public class WidgetParams {
    private final int aid;
    private final String deviceId;
    private final String appVersion;
    private final String channel;

    public WidgetParams(int aid, String deviceId, String appVersion, String channel) {
        this.aid = aid;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.channel = channel;
    }

    public int getAid() {
        return aid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }
}
