package com.bytedance.ttgame.core;

import org.json.JSONObject;

/**
 * The game's SDK configuration, read from the app's config file by ConfigParserCommon. rawConfig
 * keeps the whole file for switches that have no field of their own.
 */
public class SdkConfig {

    public String appId;
    /** The game's own id when it differs from appId; empty means appId. */
    public String gameId;
    public String appName;
    public String packageName;
    public String channel;
    /** Channel written into the package by the store build; wins over channel when set. */
    public String channel_data;
    public String downloadSource;
    public int updateVersionCode;
    /** Data centre of the SDK servers: 10 Singapore, 20 America (Virginia). */
    public int serverRegion;
    /** "portrait" or "landscape" for the SDK's screens; empty follows the sensor. */
    public String screenOrientation;

    /** Class names of the game's main activity and of the launch (splash) activity. */
    public String mainActivityName;
    public String launchActivityName;

    public boolean mIsDebug;
    public boolean mIsSandBox;
    public boolean mIsBoe;

    public boolean isNeedVisitor;
    public boolean cleanApp;
    public boolean deviceRegisterOptimization;
    public boolean gsdkInitOptimization;
    public boolean openLaunchTrace;
    public boolean gsdk_request_cloud_no_db_default;
    public boolean account_use_privatization_host;
    /** Init timeout in ms; 0 means the SDK's default. */
    public long gsdkInitTimeout;
    /** Time allowed for reading the advertising id in ms; 0 means the default. */
    public long gaidGetTimeout;

    public JSONObject rawConfig = new JSONObject();

    /** The login channel's id ("channel_op" of the config); the international channel when absent. */
    public String getChannelOp() {
        return rawConfig.optString("channel_op", "bsdkintl");
    }

    /** The payment channel's id ("pay_channel_op" of the config); empty when absent. */
    public String getPayChannelOp() {
        return rawConfig.optString("pay_channel_op");
    }
}
