/*
 * Singleton hub between event records and one or more IMonitor backends. init builds the init
 * parameters from device and version data plus caller extras, fills the common params that are
 * later merged into every report, and initializes any monitor already added; monitors added
 * afterwards are initialized on arrival. reportCommonLog and reportEvent merge the common params
 * into the record and forward it, doing nothing while no monitor is installed. Monitors use the
 * same single-or-broadcaster scheme as GameLog.
 */
package com.bytedance.gamerecord.ulien.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MonitorManager {

    /**
     * Holds null, a single monitor, or a MonitorBroadcaster; it is changed only under this
     * object's lock.
     */
    private IMonitor monitor;
    /**
     * Shared by every report; keys here overwrite same-named keys in the outgoing record or
     * categories.
     */
    private Map<String, Object> commonParams = new HashMap<>();
    private Map<String, Object> initParams;
    private Context context;
    private String deviceId;
    /**
     * Set only at the end of init; it tells addMonitor whether a new monitor must be initialized
     * immediately.
     */
    private boolean initialized = false;

    /**
     * Forwards each IMonitor call to every monitor in insertion order, over the ListenerList
     * snapshot.
     */
    private static class MonitorBroadcaster extends ListenerList<IMonitor> implements IMonitor {

        private static void callInit(Context context, String deviceId, String channel, Map<String, Object> params, IMonitor m) {
            m.init(context, deviceId, channel, params);
        }

        @Override
        public void init(Context context, String deviceId, String channel, Map<String, Object> params) {
            forEach(iMonitor -> {
                callInit(context, deviceId, channel, params, iMonitor);
            });
        }

        @Override
        public void monitorCommonLog(String logType, JSONObject attributes) {
            forEach(iMonitor -> {
                callMonitorCommonLog(logType, attributes, iMonitor);
            });
        }

        private static void callMonitorCommonLog(String logType, JSONObject attributes, IMonitor iMonitor) {
            iMonitor.monitorCommonLog(logType, attributes);
        }

        @Override
        public void monitorEvent(String eventName, JSONObject categories, JSONObject metrics, JSONObject timeStampJson) {
            forEach(iMonitor -> {
                callMonitorEvent(eventName, categories, metrics, timeStampJson, iMonitor);
            });
        }

        private static void callMonitorEvent(String eventName, JSONObject categories, JSONObject metrics, JSONObject timeStampJson, IMonitor iMonitor) {
            iMonitor.monitorEvent(eventName, categories, metrics, timeStampJson);
        }
    }

    public static MonitorManager getInstance() {
        return InstanceHolder.instance;
    }

    private void ensureCommonParams() {
        if (commonParams == null) {
            commonParams = new HashMap<>();
        }
    }

    public void removeMonitor(IMonitor monitor) {
        synchronized (this) {
            // Identity check that mirrors GameLog.removeSink, leaving a broadcaster in place after
            // removals.
            if (this.monitor == monitor) {
                this.monitor = null;
            } else if (this.monitor instanceof MonitorBroadcaster) {
                ((MonitorBroadcaster) this.monitor).remove(monitor);
            }
        }
    }

    public void init(Context context, String deviceId, String sdkVersionCode, String sdkVersionName, JSONObject extras) {
        // Stores the application context, not the context passed in; addMonitor later uses this
        // stored value.
        this.context = context.getApplicationContext();
        this.deviceId = deviceId;
        initParams = new HashMap<>();
        initParams.put("device_id", deviceId);
        initParams.put("sdk_version_code", sdkVersionCode);
        initParams.put("sdk_version_name", sdkVersionName);

        // Extras are copied after the fixed keys, so an extra named device_id or sdk_version_code
        // replaces the argument's value in initParams.
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            String key;
            Object val;
            while (keys.hasNext()) {
                key = keys.next();
                val = extras.opt(key);
                initParams.put(key, val);
            }
        }

        Object host_aid = initParams.get("host_aid");
        // A missing key and an empty string both get the default.
        if (host_aid == null || "".equals(host_aid)) {   // 默认填写这个字段
            initParams.put("host_aid", "YOUR_HOST_AID");
        }

        // Runs after initParams is built because it copies the version fields out of it.
        fillCommonParams(context);

        if (monitor != null) {
            // Only monitors present at this point are initialized here. The string goes in as the
            // channel argument, the same value addMonitor passes.
            monitor.init(context, deviceId, "3060", initParams);
        }

        initialized = true;
    }

    private void fillCommonParams(Context context) {
        String pkgName = context.getPackageName();
        ensureCommonParams();
        commonParams.put("pkg_name", pkgName);
        commonParams.put("commit_info", "HEAD-ea7d832-dirty");
        if (initParams != null) {
            commonParams.put("sdk_version_code", initParams.get("sdk_version_code"));
            commonParams.put("sdk_version_name", initParams.get("sdk_version_name"));
        }
    }

    public void setReportTag(String reportTag) {
        // Can be called before init; the tag then travels with every later report.
        ensureCommonParams();
        commonParams.put("report_tag", reportTag);
    }

    public void reportCommonLog(EventRecord record) {
        // Reports are dropped, not queued, while no monitor is installed.
        if (monitor == null || record == null) {
            return;
        }
        // Mutates the record itself, so reporting the same record twice merges the params again.
        record.addParams(commonParams);
        // The JSON string is built only when logging is enabled, since each toJson call allocates
        // a new object.
        if (GameLog.isEnabled()) {
            GameLog.debugTagged("MonitorManager", record.toJson().toString());
        }
        monitor.monitorCommonLog("ulien_sdk_common_log", record.toJson());
    }

    public void reportEvent(MetricEvent event) {
        if (monitor == null) {
            return;
        }
        event.addCategories(commonParams);
        if (GameLog.isEnabled()) {
            GameLog.debugTagged("MonitorManager", event.toJson().toString());
        }
        // Sends the three maps as separate JSON objects; the nested toJson form serves only the
        // log line.
        monitor.monitorEvent(event.getEventName(), event.categoryJson(), event.metricsJson(), event.extraJson());
    }

    /**
     * Uses the same single-or-broadcaster scheme as GameLog.addSink. After init, only the newly
     * added monitor is initialized here; monitors already present are not initialized again.
     */
    public void addMonitor(IMonitor monitor) {
        synchronized (this) {
            if (this.monitor == null) {
                this.monitor = monitor;
            } else {
                if (!(this.monitor instanceof MonitorBroadcaster)) {
                    MonitorBroadcaster broadcaster = new MonitorBroadcaster();
                    broadcaster.add(this.monitor);
                    this.monitor = broadcaster;
                }

                ((MonitorBroadcaster) this.monitor).add(monitor);
            }

            if (initialized) {
                monitor.init(context, deviceId, "3060", initParams);
            }
        }
    }

    static class InstanceHolder {
        static MonitorManager instance = new MonitorManager();
    }

}
