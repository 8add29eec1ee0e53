package com.bytedance.push;

/**
 * The app as the push server knows it.
 */
public class AppInfo {
    public int aid;
    public String appName;
    public String channel;
    public int updateVersionCode;
    public int versionCode;
    public String versionName;
}
