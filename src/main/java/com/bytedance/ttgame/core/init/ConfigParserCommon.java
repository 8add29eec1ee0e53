package com.bytedance.ttgame.core.init;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;

import gsdk.impl.core.DEFAULT.ParamStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the game's SDK configuration from the app's assets (CONFIG_FILE, a JSON object). The keys
 * below fill SdkConfig; "channel_config" holds the login channels' keys; "hosts" is the SDK's host
 * table and "custom_hosts" the game's overrides of it (ParamStore); the whole object stays in
 * SdkConfig.rawConfig.
 */
public class ConfigParserCommon {

    public static final String CONFIG_FILE = "gsdk/config.json";
    private static final String TAG = "gsdk_init";

    public static class Config {
        public SdkConfig sdkConfig;
        public Map<String, Object> channelConfig;
    }

    public Config parseConfig(Context context) {
        JSONObject json = new JSONObject();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
        }
        Config config = new Config();
        config.sdkConfig = toSdkConfig(json);
        config.channelConfig = toMap(json.optJSONObject("channel_config"));
        ParamStore.setParamMaps(toParamMap(json.optJSONObject("custom_hosts")), toParamMap(json.optJSONObject("hosts")));
        return config;
    }

    /**
     * Overrides given by the game at runtime (setSDKConfig), with the file's keys.
     */
    public void updateSDKConfig(Config config, Map<String, Object> configMap) {
        if (config == null || configMap == null) {
            return;
        }
        JSONObject json = config.sdkConfig != null ? config.sdkConfig.rawConfig : new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : configMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Log.e(TAG, "updateSDKConfig failed: " + e);
        }
        config.sdkConfig = toSdkConfig(json);
        if (configMap.get("channel_config") instanceof Map) {
            //noinspection unchecked
            config.channelConfig = (Map<String, Object>) configMap.get("channel_config");
        }
    }

    private static SdkConfig toSdkConfig(JSONObject json) {
        SdkConfig c = new SdkConfig();
        c.rawConfig = json;
        c.appId = json.optString("app_id");
        c.gameId = json.optString("game_id");
        c.appName = json.optString("app_name");
        c.packageName = json.optString("package_name");
        c.channel = json.optString("channel");
        c.channel_data = json.optString("channel_data");
        c.downloadSource = json.optString("download_source");
        c.updateVersionCode = json.optInt("update_version_code");
        c.serverRegion = json.optInt("server_region");
        c.screenOrientation = json.optString("screen_orientation");
        c.mainActivityName = json.optString("main_activity");
        c.launchActivityName = json.optString("launch_activity");
        c.mIsDebug = json.optBoolean("debug");
        c.mIsSandBox = json.optBoolean("sandbox");
        c.mIsBoe = json.optBoolean("boe");
        c.isNeedVisitor = json.optBoolean("is_need_visitor");
        c.cleanApp = json.optBoolean("clean_app");
        c.deviceRegisterOptimization = json.optBoolean("device_register_optimization");
        c.gsdkInitOptimization = json.optBoolean("gsdk_init_optimization");
        c.openLaunchTrace = json.optBoolean("open_launch_trace");
        c.gsdk_request_cloud_no_db_default = json.optBoolean("gsdk_request_cloud_no_db_default");
        c.account_use_privatization_host = json.optBoolean("account_use_privatization_host");
        c.gsdkInitTimeout = json.optLong("gsdk_init_timeout");
        c.gaidGetTimeout = json.optLong("gaid_get_timeout");
        return c;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }

    /** Lists become ArrayLists, as the host lookups expect; null when there is no such object. */
    private static HashMap<String, Object> toParamMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : toMap(json).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
                value = list;
            }
            map.put(entry.getKey(), value);
        }
        return map;
    }
}
