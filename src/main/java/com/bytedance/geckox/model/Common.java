package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

/**
 * What every request tells the server about the app and device.
 */
public class Common {
    @SerializedName("aid")
    public long aid;
    @SerializedName("app_version")
    public String appVersion;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("region")
    public String region;
    @SerializedName("sdk_version")
    public String sdkVersion;
    @SerializedName("os")
    public String os = "android";

    public Common(long aid, String appVersion, String deviceId, String region, String sdkVersion) {
        this.aid = aid;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.region = region;
        this.sdkVersion = sdkVersion;
    }
}
