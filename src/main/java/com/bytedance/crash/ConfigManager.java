package com.bytedance.crash;

/**
 * Where crash reports go and how the crash monitor behaves.
 */
public class ConfigManager {
    private String javaCrashUploadUrl = "";
    private String launchCrashUrl = "";
    private String nativeCrashUrl = "";
    private boolean debugMode;
    private boolean anrCheckEnable;
    private boolean openNewAnrMonitor;

    public String getJavaCrashUploadUrl() {
        return javaCrashUploadUrl;
    }

    public void setJavaCrashUploadUrl(String url) {
        javaCrashUploadUrl = url;
    }

    /** Also where reported exceptions (game, Dart, ANR) go. */
    public String getLaunchCrashUrl() {
        return launchCrashUrl;
    }

    public void setLaunchCrashUrl(String url) {
        launchCrashUrl = url;
    }

    public String getNativeCrashUrl() {
        return nativeCrashUrl;
    }

    public void setNativeCrashUrl(String url) {
        nativeCrashUrl = url;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isAnrCheckEnable() {
        return anrCheckEnable;
    }

    public void setAnrCheckEnable(boolean enable) {
        anrCheckEnable = enable;
    }

    public boolean isOpenNewAnrMonitor() {
        return openNewAnrMonitor;
    }

    public void setOpenNewAnrMonitor(boolean open) {
        openNewAnrMonitor = open;
    }
}
