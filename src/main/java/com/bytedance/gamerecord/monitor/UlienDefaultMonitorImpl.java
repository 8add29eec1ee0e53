/*
 * Adapts the IMonitor interface to SDKMonitor, and init must run first. It keeps the host
 * resources and merges extraJson into the caller's map. It then resolves config and report URLs,
 * using the static overrides first and otherwise a region-specific domain resource. Finally it
 * registers a common-params provider with SDKMonitorUtils and fetches the SDKMonitor instance for
 * the aid. Until that instance exists, the two monitor methods drop their input. The URL overrides
 * are static, so they affect every instance and take effect only if set before init.
 */
package com.bytedance.gamerecord.monitor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.gamerecord.ulien.utils.IMonitor;
import com.bytedance.gamerecord.ulien.utils.GameLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UlienDefaultMonitorImpl implements IMonitor {
    public static final int REGION_CN = 0;
    public static final int REGION_SG = 1;
    public static final int REGION_US = 2;
    private static final String TAG = "MonitorManager";
    private static List<String> sConfigUrl;
    private static List<String> sReportUrl;
    private static int sRegion;
    private SDKMonitor sdkMonitor;
    private String deviceId;
    private Map<String, Object> extras;
    private JSONObject extraJson;
    private Resources resources;

    public UlienDefaultMonitorImpl() {
    }

    public UlienDefaultMonitorImpl(String deviceId, JSONObject extraJson) {
        this.deviceId = deviceId;
        this.extraJson = extraJson;
    }

    private List<String> buildUrls(String suffix) {
        int resId;
        if (sRegion == REGION_SG) {
            resId = R.string.ulien_monitor_impl_domain_sg;

        } else if (sRegion == REGION_US) {
            resId = R.string.ulien_monitor_impl_domain_us;
        } else {
            resId = R.string.ulien_monitor_impl_domain_cn;
        }

        String domain = resources.getString(resId);

        if (domain == null || domain.isEmpty()) {
            return null;
        }

        String url = String.format("https://%s%s", domain, suffix);
        return Collections.singletonList(url);
    }

    private List<String> getConfigUrls() {
        // A non-empty override list wins; an empty or null one falls back to the built URL.
        if (sConfigUrl != null && !sConfigUrl.isEmpty()) {
            return sConfigUrl;
        }

        return buildUrls("/monitor/appmonitor/v2/settings");
    }

    private List<String> getReportUrls() {
        if (sReportUrl != null && !sReportUrl.isEmpty()) {
            return sReportUrl;
        }

        return buildUrls("/monitor/collect/");
    }

    public static void setMonitorConfigUrl(List<String> urls) {
        sConfigUrl = urls;
    }

    public static void setMonitorReportUrl(List<String> urls) {
        sReportUrl = urls;
    }

    @Override
    public void init(final Context hostContext, final String defaultDeviceId, final String aid, Map<String, Object> map) {
        resources = hostContext.getResources();
        // The caller's map is kept by reference and filled with extraJson's entries, which
        // overwrite equal keys. It must not be null when extraJson is set.
        extras = map;

        if (null != extraJson) {
            Iterator<String> iterator = extraJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = extraJson.opt(key);
                extras.put(key, value);
            }
        }

        JSONObject extrasJson = new JSONObject(extras);
        List<String> configUrls = getConfigUrls();

        if (configUrls == null || configUrls.isEmpty()) {
            GameLog.warnTagged(TAG, "monitor config url is empty!");
        }

        SDKMonitorUtils.setConfigUrl(aid, configUrls);
        List<String> reportUrl = getReportUrls();

        if (reportUrl == null || reportUrl.isEmpty()) {
            GameLog.warnTagged(TAG, "monitor report url is empty!");
        }

        SDKMonitorUtils.setDefaultReportUrl(aid, reportUrl);

        // The provider's values are read later, whenever SDKMonitor asks for them. device_id comes
        // from the constructor value when it is non-empty, else from the init argument. A missing
        // version or host key gives the string "null".
        SDKMonitorUtils.initMonitor(hostContext, aid, extrasJson, new SDKMonitor.c() {
            @Override
            public Map<String, String> getCommonParams() {
                Map<String, String> commonParams = new HashMap<String, String>();
                if (!TextUtils.isEmpty(UlienDefaultMonitorImpl.this.deviceId)) {
                    commonParams.put("device_id", deviceId);
                } else {
                    commonParams.put("device_id", defaultDeviceId);
                }

                commonParams.put("sdk_version_code", String.valueOf(map.get("sdk_version_code")));
                commonParams.put("sdk_version_name", String.valueOf(map.get("sdk_version_name")));
                commonParams.put("host_aid", String.valueOf(map.get("host_aid")));
                return commonParams;
            }

            @Override
            public String getSessionId() {
                return null;
            }
        });
        sdkMonitor = SDKMonitorUtils.getInstance(aid);
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject jsonObject) {
        // Calls made before init, or when getInstance returned nothing, are silently ignored.
        if (null != sdkMonitor) {
            sdkMonitor.monitorCommonLog(logType, jsonObject);
        }
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject logJson, JSONObject metricsJson, JSONObject categoryJson) {
        if (null != sdkMonitor) {
            sdkMonitor.monitorEvent(serviceName, logJson, metricsJson, categoryJson);
        }
    }
}
