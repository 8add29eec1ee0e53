// Stand-in for the analytics (AppLog) library: registers the device with the device_register endpoint
// (did/iid kept in the "applog_stats" preferences), adds the common parameters to requests, queues events and
// sends them to the app_log endpoint on flush. All HTTP goes through NetworkClient.getDefault().
package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.common.a;
import com.ss.android.deviceregister.DeviceRegisterManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLog {

    public interface ILogSessionHook {
        void onLogSessionStart(long sessionId);

        void onLogSessionBatchEvent(long sessionId, String sessionValue, JSONObject eventJson);

        void onLogSessionTerminate(long sessionId, String sessionValue, JSONObject logJson);
    }

    static final String SP_NAME = "applog_stats";
    private static final String TAG = "AppLog";
    private static final long WAIT_DEVICE_MS = 3000;

    public static volatile int mLaunchFrom;

    private static final Object sLock = new Object();
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "applog-worker");
        t.setDaemon(true);
        return t;
    });
    private static final List<ILogSessionHook> sSessionHooks = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> sEvents = new ArrayList<>();
    private static final List<JSONObject> sMiscLogs = new ArrayList<>();
    private static final Bundle sCustomHeader = new Bundle();

    private static volatile TeaConfig sConfig;
    private static volatile com.ss.android.common.util.a sLogger;
    private static volatile String sFakePackage;
    private static volatile String sDeviceId = "";
    private static volatile String sInstallId = "";
    private static volatile String sUserId = "";
    private static volatile int sEventLimit = 2000;
    private static final long sSessionId = System.currentTimeMillis();
    private static final String sSessionKey = UUID.randomUUID().toString();

    static void init(TeaConfig config) {
        if (config == null || config.context == null) {
            return;
        }
        synchronized (sLock) {
            if (sConfig != null) {
                return;
            }
            sConfig = config;
        }
        for (ILogSessionHook hook : sSessionHooks) {
            hook.onLogSessionStart(sSessionId);
        }
        sWorker.execute(AppLog::startDevice);
    }

    private static void startDevice() {
        TeaConfig config = sConfig;
        if (config.gaidMonitor != null) {
            // No advertising-id provider is part of this build.
            config.gaidMonitor.onGaidResult(0, false, false);
        }
        SharedPreferences sp = config.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String did = sp.getString("device_id", "");
        String iid = sp.getString("install_id", "");
        if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(iid)) {
            setIds(did, iid);
            DeviceRegisterManager.notifyLoadLocally(true);
            DeviceRegisterManager.notifyRegistrationInfoChanged(did, iid);
            return;
        }
        DeviceRegisterManager.notifyLoadLocally(false);
        register(config, sp);
    }

    private static void register(TeaConfig config, SharedPreferences sp) {
        NetworkClient client = NetworkClient.getDefault();
        String[] urls = config.urlConfig != null ? config.urlConfig.getDeviceRegisterUris() : null;
        if (client == null || urls == null) {
            log(false, "device register skipped: no network client or url");
            return;
        }
        byte[] body = registerBody().toString().getBytes(StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        for (String url : urls) {
            try {
                String response = client.post(url, body, headers, null);
                if (TextUtils.isEmpty(response)) {
                    continue;
                }
                JSONObject json = new JSONObject(response);
                String did = optId(json, "device_id");
                String iid = optId(json, "install_id");
                if (TextUtils.isEmpty(did) || TextUtils.isEmpty(iid)) {
                    log(false, "device register answered without ids: " + response);
                    continue;
                }
                sp.edit().putString("device_id", did).putString("install_id", iid).apply();
                setIds(did, iid);
                DeviceRegisterManager.notifyRegistrationInfoChanged(did, iid);
                DeviceRegisterManager.notifyRemoteConfigUpdate(json.optInt("new_user") == 1, true);
                return;
            } catch (Exception e) {
                log(false, "device register to " + url + " failed: " + e);
            }
        }
    }

    private static String optId(JSONObject json, String key) {
        String value = json.optString(key + "_str");
        if (TextUtils.isEmpty(value)) {
            Object raw = json.opt(key);
            value = raw == null || raw == JSONObject.NULL ? "" : String.valueOf(raw);
        }
        return "0".equals(value) ? "" : value;
    }

    private static void setIds(String did, String iid) {
        synchronized (sLock) {
            sDeviceId = did;
            sInstallId = iid;
            sLock.notifyAll();
        }
    }

    private static JSONObject registerBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("magic_tag", "ss_app_log");
            body.put("header", header());
            body.put("_gen_time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        return body;
    }

    private static JSONObject header() throws JSONException {
        JSONObject header = new JSONObject();
        Map<String, String> params = new LinkedHashMap<>();
        NetUtil.putCommonParams(params, true);
        for (Map.Entry<String, String> e : params.entrySet()) {
            header.put(e.getKey(), e.getValue());
        }
        synchronized (sCustomHeader) {
            if (!sCustomHeader.isEmpty()) {
                JSONObject custom = new JSONObject();
                for (String key : sCustomHeader.keySet()) {
                    custom.put(key, sCustomHeader.get(key));
                }
                header.put("custom", custom);
            }
        }
        return header;
    }

    /** The common parameters, as NetUtil.putCommonParams adds them. */
    static void fillCommonParams(Map<String, String> params) {
        TeaConfig config = sConfig;
        a app = config != null ? config.appContext : null;
        Context context = config != null ? config.context : null;
        if (!TextUtils.isEmpty(sDeviceId)) {
            params.put("device_id", sDeviceId);
        }
        if (!TextUtils.isEmpty(sInstallId)) {
            params.put("iid", sInstallId);
        }
        if (app != null) {
            params.put("aid", String.valueOf(app.getAid()));
            params.put("app_name", String.valueOf(app.getAppName()));
            params.put("channel", String.valueOf(app.getChannel()));
            params.put("version_code", String.valueOf(app.getVersionCode()));
            params.put("version_name", String.valueOf(app.getVersion()));
            params.put("update_version_code", String.valueOf(app.getUpdateVersionCode()));
            params.put("manifest_version_code", String.valueOf(app.getManifestVersionCode()));
        }
        if (context != null) {
            params.put("ac", NetworkUtils.getNetworkType(context).name().toLowerCase(Locale.ROOT));
            params.put("resolution", context.getResources().getDisplayMetrics().heightPixels + "*"
                    + context.getResources().getDisplayMetrics().widthPixels);
            params.put("dpi", String.valueOf(context.getResources().getDisplayMetrics().densityDpi));
            params.put("package", sFakePackage != null && !sFakePackage.isEmpty() ? sFakePackage : context.getPackageName());
        }
        params.put("device_platform", "android");
        params.put("os", "android");
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        params.put("device_type", String.valueOf(Build.MODEL));
        params.put("device_brand", String.valueOf(Build.BRAND));
        params.put("language", Locale.getDefault().getLanguage());
    }

    public static String addCommonParams(String url, boolean isApi) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<>();
        NetUtil.putCommonParams(params, isApi);
        List<Pair<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(new Pair<>(e.getKey(), e.getValue()));
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + NetworkUtils.format(list, "UTF-8");
    }

    public static String getServerDeviceId() {
        return sDeviceId;
    }

    static String getInstallId() {
        return sInstallId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static String getSessionKey() {
        return sSessionKey;
    }

    public static String getVersion() {
        TeaConfig config = sConfig;
        return config != null && config.appContext != null ? config.appContext.getVersion() : "";
    }

    public static String getVersion(Context context) {
        String version = getVersion();
        if (!TextUtils.isEmpty(version) || context == null) {
            return version;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Waits a little for the device registration, for callers that need the ids in a request. */
    public static void tryWaitDeviceInit() {
        synchronized (sLock) {
            if (sConfig == null || !TextUtils.isEmpty(sDeviceId)) {
                return;
            }
            try {
                sLock.wait(WAIT_DEVICE_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void addSessionHook(ILogSessionHook hook) {
        if (hook != null) {
            sSessionHooks.add(hook);
        }
    }

    public static void setLogger(com.ss.android.common.util.a logger) {
        sLogger = logger;
    }

    public static void setFakePackage(String fakePackage) {
        sFakePackage = fakePackage;
    }

    public static void setCustomerHeader(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        synchronized (sCustomHeader) {
            sCustomHeader.putAll(bundle);
        }
    }

    static void setEventLimit(int limit) {
        sEventLimit = limit;
    }

    /** Settings the network layer fetched for AppLog; only the user id is taken from them. */
    public static void onNetConfigUpdate(JSONObject config, boolean fromRemote) {
        if (config != null && config.has("user_id")) {
            sUserId = config.optString("user_id");
        }
    }

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        JSONObject event = new JSONObject();
        try {
            event.put("category", category);
            event.put("tag", tag);
            event.put("label", label);
            event.put("value", value);
            event.put("ext_value", extValue);
            if (extJson != null) {
                event.put("ext_json", extJson);
            }
        } catch (JSONException ignored) {
        }
        queue(sEvents, event);
    }

    public static void onEventV3(String event, JSONObject params) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("params", params != null ? params : new JSONObject());
            json.put("session_id", sSessionKey);
            json.put("local_time_ms", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        queue(sEvents, json);
        for (ILogSessionHook hook : sSessionHooks) {
            hook.onLogSessionBatchEvent(sSessionId, sSessionKey, json);
        }
    }

    public static void recordMiscLog(Context context, String logType, JSONObject json) {
        JSONObject log = new JSONObject();
        try {
            log.put("log_type", logType);
            log.put("data", json);
        } catch (JSONException ignored) {
        }
        queue(sMiscLogs, log);
    }

    private static void queue(List<JSONObject> list, JSONObject item) {
        synchronized (list) {
            if (list.size() >= sEventLimit) {
                list.remove(0);
            }
            list.add(item);
        }
    }

    /** Sends the queued events to the app_log endpoint (and to the verify host when on). */
    public static void flush() {
        sWorker.execute(AppLog::send);
    }

    private static void send() {
        TeaConfig config = sConfig;
        NetworkClient client = NetworkClient.getDefault();
        if (config == null || client == null || config.urlConfig == null || TextUtils.isEmpty(sDeviceId)) {
            return;
        }
        JSONArray events = drain(sEvents);
        JSONArray misc = drain(sMiscLogs);
        if (events.length() == 0 && misc.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("magic_tag", "ss_app_log");
            body.put("header", header());
            body.put("event_v3", events);
            body.put("log_data", misc);
        } catch (JSONException ignored) {
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        boolean sent = false;
        for (String url : config.urlConfig.getSendLogUris()) {
            try {
                client.post(addCommonParams(url, false), bytes, headers, null);
                sent = true;
                break;
            } catch (Exception e) {
                log(false, "send to " + url + " failed: " + e);
            }
        }
        if (!sent) {
            AppLogMonitor.record("applog_send_fail", events.length() + misc.length());
        }
        EventVerify verify = EventVerify.inst();
        if (verify.isEnable() && !TextUtils.isEmpty(verify.getEventVerifyUrl())) {
            try {
                client.post(verify.getEventVerifyUrl(), bytes, headers, null);
            } catch (Exception e) {
                log(false, "event verify failed: " + e);
            }
        }
    }

    private static JSONArray drain(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        synchronized (list) {
            for (JSONObject o : list) {
                array.put(o);
            }
            list.clear();
        }
        return array;
    }

    private static void log(boolean info, String msg) {
        com.ss.android.common.util.a logger = sLogger;
        if (logger == null) {
            android.util.Log.d(TAG, msg);
        } else if (info) {
            logger.i(msg, null);
        } else {
            logger.w(msg, null);
        }
    }
}
