package com.bytedance.sdk.bridge;

/**
 * Settings the host hands in through {@link com.bytedance.sdk.bridge.api.BridgeService} when the
 * auth rules are first needed.
 */
public class BridgeLazyConfig {
    private final boolean newAuthRequestEnable;
    private final String localFileUrl;
    private final String accessKey;
    private final String aid;
    private final String appVersion;
    private final String deviceId;

    public BridgeLazyConfig(boolean newAuthRequestEnable, String localFileUrl, String accessKey,
                            String aid, String appVersion, String deviceId) {
        this.newAuthRequestEnable = newAuthRequestEnable;
        this.localFileUrl = localFileUrl;
        this.accessKey = accessKey;
        this.aid = aid;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    public boolean isNewAuthRequestEnable() {
        return newAuthRequestEnable;
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAid() {
        return aid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
