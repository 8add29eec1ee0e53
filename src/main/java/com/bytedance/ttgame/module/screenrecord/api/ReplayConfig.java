/*
 * Bundles the app, device, user and region settings that ReplayServiceManager.init hands to the
 * indie replay service. The constructor sets seven values. The main process name and library
 * loader name start as empty strings and change only through their setters.
 */
package com.bytedance.ttgame.module.screenrecord.api;

import android.content.Context;

public class ReplayConfig {

    /**
     * Region codes are spaced ten apart. The region field is public, so callers can overwrite it
     * directly as well as passing it to the constructor.
     */
    public static final int REGION_CN = 0;
    public static final int REGION_SG = 10;
    public static final int REGION_VA = 20;

    private Context context;
    private String appId = "";
    public int region = REGION_CN;
    private String deviceId = "";
    private String uniqueId = "";
    private int serverId = 0;
    private String roleId = "";
    private String mainProcessName = "";
    private String libLoaderName = "";

    /**
     * Arguments are stored as given, so a null argument replaces the empty-string default with
     * null.
     */
    public ReplayConfig(Context context, String appId, int region, String deviceId, String uniqueId, int serverId, String roleId) {
        this.context = context;
        this.appId = appId;
        this.region = region;
        this.deviceId = deviceId;
        this.uniqueId = uniqueId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLibLoaderName() {
        return libLoaderName;
    }

    public String getMainProcessName() {
        return mainProcessName;
    }

    public int getRegion() {
        return region;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setLibLoaderName(String libLoaderName) {
        this.libLoaderName = libLoaderName;
    }

    public void setMainProcessName(String mainProcessName) {
        this.mainProcessName = mainProcessName;
    }
}
