/*
 * Holds process-wide recorder settings in static fields and performs one-time setup. init
 * validates its arguments, keeps the application context and copies identifiers out of the JSON
 * parameters. It then starts monitoring and then settings, using the parsed values. Getters expose
 * the stored context, device id, game name and channel, while the monitor URL and settings setters
 * forward straight to MonitorHelper and SettingsManager. isSupportRecord gates recording on the
 * platform API level.
 */
package com.bytedance.grecorder.base;

import android.content.Context;
import android.os.Build;

import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.monitor.MonitorHelper;
import com.bytedance.grecorder.base.settings.SettingsManager;
import com.bytedance.grecorder.base.utils.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class GRecorder {

    public static boolean enableCPUTurbo = false;
    public static int frameRateCorrectionValue = 15;
    public static boolean enableVerbose = false;
    private static Context appContext;
    private static String gameName = "default";

    public static String sDid;


    private static String hostAid; //monitor相关
    private static String appVersion; //monitor相关
    private static String updateVersionCode; //monitor相关
    private static String channel; //monitor相关

    private static boolean initialized;

    public static String getDid() {
        return sDid;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * optString yields an empty string for a missing key, so an absent game_name replaces
     * "default" with "". Only channel has a fallback, AppUtils.getDefaultChannel, and it is used
     * only when the key is absent.
     */
    private static void parseInitParams(JSONObject paramsJson) {
        gameName = paramsJson.optString("game_name");
        sDid = paramsJson.optString("did");
        hostAid = paramsJson.optString("host_aid");
        appVersion = paramsJson.optString("app_version");
        updateVersionCode = paramsJson.optString("update_version_code");
        if (paramsJson.has("channel")) {
            channel = paramsJson.optString("channel");
        } else {
            channel = AppUtils.getDefaultChannel();
        }
    }

    public static void setMonitorConfigUrls(List<String> urlStrings) {
        MonitorHelper.setsConfigUrls(urlStrings);
    }

    public static void setMonitorReportUrls(List<String> urlStrings) {
        MonitorHelper.setsReportUrls(urlStrings);
    }


    /**
     * Reads game_name, did, host_aid, app_version, update_version_code and channel from paramsJson,
     * then initializes monitor and settings.
     *
     * @return 0 on success, 1 if a parameter is null, 2 if already initialized
     */
    public static int init(Context context, JSONObject paramsJson) {
        // Null arguments are rejected before the initialized flag is touched, so a call that
        // failed this way can be retried.
        if (context == null || paramsJson == null) {
            RecorderLog.e("GRecorderSDK", "paramater illegal: context=" + context + ", " + "paramsJson=" + paramsJson);
            return 1;
        }

        if (initialized) {
            return 2;
        }

        // The flag is set before parsing and SDK setup run, so any later call returns 2 without
        // repeating setup.
        initialized = true;
        RecorderLog.w("GRecorderSDK", "GRecorderSDK(0.1.28-rc.8-gsdk) init: " + paramsJson.toString());

        // The static field keeps the application context, not the passed one, so a short-lived
        // component such as an Activity given here is not retained.
        appContext = context.getApplicationContext();

        // Must run before the monitor setup below, which reads the fields this fills in.
        parseInitParams(paramsJson);

        //init monitor
        MonitorHelper.initMonitorSDK(appContext, sDid, hostAid, appVersion, updateVersionCode, channel);
        MonitorHelper.initNpth();

        //init settings
        SettingsManager.initSetting();

        return 0;
    }

    public static boolean isInit() {
        return initialized;
    }

    /**
     * True on API level 21 (LOLLIPOP) and above.
     */
    public static boolean isSupportRecord() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    public static long customKeyFrameIntervalUs = -1;

    public static void applySettings(String paramString) {
        SettingsManager.setSettingsUrl(paramString);
    }

    public static String getGameName() {
        return gameName;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean DEBUG = false;
}
