/*
 * Static entry point over the native library "gpm", which is loaded when the class is first
 * initialized. init must come first: it stores the application context and config, pushes the
 * switches, intervals, AID and region ordinal into native code, starts the native side with the
 * app cache directory, then records the test flag. The scene and info logging methods turn null
 * strings into empty ones and forward to native calls under the category "sdk_scene" or
 * "sdk_scene_report". The logging, upload and notification helpers read adapters from the stored
 * config on each call, and the query methods delegate to utility classes.
 */
package com.bytedance.frameworks.gpm;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.frameworks.gpm.util.APPUtil;
import com.bytedance.frameworks.gpm.util.CPUUtil;
import com.bytedance.frameworks.gpm.util.DeviceUtil;
import com.bytedance.frameworks.gpm.util.GPUUtil;
import com.bytedance.frameworks.gpm.util.RAMUtil;
import com.bytedance.frameworks.gpm.util.ROMUtil;
import com.bytedance.frameworks.gpm.util.ThreadUtil;

import java.util.Map;

import org.json.JSONObject;

public class GPMMonitor {

    static {
        // Runs once, on first use of the class, so the native methods below are bound before any
        // call; if the library cannot be loaded, class initialization fails.
        System.loadLibrary("gpm");
    }

    private static final String LOG_TAG = "gpm";

    @SuppressLint("StaticFieldLeak")
    private static Context context = null;
    private static GPMConfig config = null;
    private static final String SDK_SCENE = "sdk_scene";
    private static final String SDK_SCENE_REPORT = "sdk_scene_report";

    static native void cxxSetSwitch(boolean fpsSwitch, boolean cpuSwitch, boolean memorySwitch, boolean threadSwitch);
    static native void cxxSetInterval(int cpuInterval, int memoryInterval, int threadInterval);
    static native void cxxSetAPP(int aid, int region);
    static native void cxxInit(String cachePath);

    static native void cxxLogSceneStart(String sdkScene, String sceneName);
    static native void cxxLogSceneEnd(String sdkScene, String sceneName, boolean success);

    static native void cxxLogSceneReport(String sdkSceneReport, String sceneName, String params);
    static native void cxxLogMemoryUsage();

    static native void cxxLogGlobalInfoStr(String sdkScene, String key, String value);
    static native void cxxLogGlobalInfoInt(String sdkScene, String key, int value);

    static native void cxxLogSceneInfoStr(String sdkScene, String sceneName, String key, String value);
    static native void cxxLogSceneInfoInt(String sdkScene, String sceneName, String key, int value);

    public static void init(Context ctx, GPMConfig config) {
        // Both arguments are required; calling init again replaces the stored context and config
        // and pushes all settings to native code again.
        if (ctx == null || config == null) {
            throw new IllegalArgumentException("Must set non null context and config");
        }
        // Keeps the application context rather than the caller's context; getMemoryUsage,
        // getAppVersion and getBuildVersion read this field and receive null before init.
        GPMMonitor.context = ctx.getApplicationContext();
        GPMMonitor.config = config;

        // config native
        cxxSetSwitch(GPMMonitor.config.getFPSSwitch(), GPMMonitor.config.getCPUSwitch(), GPMMonitor.config.getMemorySwitch(), GPMMonitor.config.getThreadSwitch());
        cxxSetInterval(GPMMonitor.config.getCpuInterval(), GPMMonitor.config.getMemoryInterval(), GPMMonitor.config.getThreadInterval());
        // Region travels as its ordinal, so the enum's declaration order is part of the native
        // contract.
        cxxSetAPP(GPMMonitor.config.getAID(), GPMMonitor.config.getRegion().ordinal());
        // The native side is configured by the three calls above before this one hands it the
        // cache directory path.
        cxxInit(GPMMonitor.context.getCacheDir().getAbsolutePath());

        // log init
        logGlobalInfo("is_test", config.isTest() ? 1 : 0);
    }

    /**
     * Before init, or with a null logger, the message is silently dropped; logw and loge behave
     * the same way.
     */
    public static void logd(final String s) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().d(LOG_TAG, s);
        }
    }

    public static void logw(final String s) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().w(LOG_TAG, s);
        }
    }

    public static void loge(final String s) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().e(LOG_TAG, s);
        }
    }

    public static String syncHttpRequest(String url, String method, String header, String body) {
        return HttpRequest.Sync(url, method, header, body);
    }

    /**
     * Without a config or uploader the data is discarded and only an error is logged.
     */
    private static void upload(String type, String data) {
        if (config != null && config.getUploader() != null) {
            config.getUploader().upload(type, data);
        } else {
            loge("uploader is null");
        }
    }

    /**
     * Like upload, a missing notifier leads only to an error log; notifySceneEnd follows the same
     * rule.
     */
    private static void notifySceneStart(String category, String sceneName) {
        if (config != null && config.getSceneNotifier() != null) {
            config.getSceneNotifier().notifySceneStart(category, sceneName);
        } else {
            loge("sceneNotifier is null");
        }
    }

    private static void notifySceneEnd(String category, String sceneName) {
        if (config != null && config.getSceneNotifier() != null) {
            config.getSceneNotifier().notifySceneEnd(category, sceneName);
        } else {
            loge("sceneNotifier is null");
        }
    }

    /**
     * Every string argument in the logging methods passes through here, so null becomes "" before
     * any native call.
     */
    private static String checkNullStr(String str) {
        return str == null ? "" : str;
    }

    public static void logSceneStart(String sceneName) {
        cxxLogSceneStart(SDK_SCENE, checkNullStr(sceneName));
    }

    public static void logSceneEnd(String sceneName, boolean success) {
        // Before init config is null and the forced collection is skipped; the native end call
        // still happens.
        if (config != null && config.isTest()) {
            RAMUtil.gcAndFinalize();
        }
        cxxLogSceneEnd(SDK_SCENE, checkNullStr(sceneName), success);
    }

    public static void logSceneReport(String sceneName, Map<String, Object> params) {
        // Entries are copied into a JSONObject and sent as its string form, e.g. a map {fps=60}
        // becomes {"fps":60}; a null map or any failure while copying is caught and only logged,
        // so no native call is made.
        try {
            sceneName = checkNullStr(sceneName);
            JSONObject jsonObject = new JSONObject();
            for (String key: params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
            cxxLogSceneReport(SDK_SCENE_REPORT, sceneName, jsonObject.toString());
        } catch (Throwable e) {
            loge("scene report error:" + e.toString());
        }
    }

    public static void logMemoryUsage() {
        cxxLogMemoryUsage();
    }

    public static void logGlobalInfo(String category, String key, String value) {
        category = checkNullStr(category);
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogGlobalInfoStr(category, key, value);
    }

    /**
     * Unlike the three-argument form, this writes the pair under both "sdk_scene" and
     * "sdk_scene_report".
     */
    public static void logGlobalInfo(String key, String value) {
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogGlobalInfoStr(SDK_SCENE, key, value);
        cxxLogGlobalInfoStr(SDK_SCENE_REPORT, key, value);
    }

    public static void logGlobalInfo(String category, String key, int value) {
        category = checkNullStr(category);
        key = checkNullStr(key);
        cxxLogGlobalInfoInt(category, key, value);
    }

    /**
     * Same as the string version: the int pair is written under both categories, while the
     * three-argument form writes only to the given category.
     */
    public static void logGlobalInfo(String key, int value) {
        key = checkNullStr(key);
        cxxLogGlobalInfoInt(SDK_SCENE, key, value);
        cxxLogGlobalInfoInt(SDK_SCENE_REPORT, key, value);
    }

    /**
     * Scene info is recorded only under "sdk_scene", never under "sdk_scene_report".
     */
    public static void logSceneInfo(String sceneName, String key, String value) {
        sceneName = checkNullStr(sceneName);
        key = checkNullStr(key);
        value = checkNullStr(value);
        cxxLogSceneInfoStr(SDK_SCENE, sceneName, key, value);
    }

    public static void logSceneInfo(String sceneName, String key, int value) {
        sceneName = checkNullStr(sceneName);
        key = checkNullStr(key);
        cxxLogSceneInfoInt(SDK_SCENE, sceneName, key, value);
    }


    /**
     * Returns null until init has been called.
     */
    public static GPMConfig getConfig() {
        return config;
    }

    public static String getGPUModel() {
        return GPUUtil.getGPUModel();
    }

    public static String getGPUVendor() {
        return GPUUtil.getGPUVendor();
    }

    public static String getGLExtensions() {
        return GPUUtil.getGlExtensions();
    }

    public static String getCPUModel() {
        return CPUUtil.getCPUModel();
    }

    public static String getCPUUsage() {
        return CPUUtil.getCPUUsage();
    }

    public static int getCPUCores() {
        return CPUUtil.getCPUCores();
    }

    public static int getCPUMaxFreq() {
        return CPUUtil.getCPUMaxFreq();
    }

    public static String getMemoryUsage() {
        // Passes the stored application context, which is null before init.
        return RAMUtil.getMemoryUsage(context);
    }

    public static int getRAMSize() {
        return RAMUtil.getRAMSize();
    }

    public static int getROMSize() {
        return ROMUtil.getROMSize();
    }

    public static int getROMSizeAvail() {
        return ROMUtil.getROMSizeAvail();
    }

    public static int getThreadCount() {
        return ThreadUtil.getThreadCount();
    }

    public static String getTIDs() {
        return ThreadUtil.getTIDs();
    }

    public static String getSDKVersion() {
        return APPUtil.getSDKVersion();
    }

    public static String getAppVersion() {
        return APPUtil.getAppVersion(context);
    }

    public static int getBuildVersion() {
        return APPUtil.getBuildVersion(context);
    }

    public static String getOS() {
        return DeviceUtil.getOS();
    }

    public static String getOSVersion() {
        return DeviceUtil.getOSVersion();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    public static String getDeviceBrand() {
        return DeviceUtil.getDeviceBrand();
    }

    public static String getResolution() {
        return DeviceUtil.getResolution();
    }

}
