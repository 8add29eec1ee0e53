package com.bytedance.crash.runtime.assembly;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashInfoCallback;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICommonParams;
import com.bytedance.crash.IScriptCallback;
import com.bytedance.crash.NpthBus;
import com.bytedance.crash.NpthCore;
import com.bytedance.crash.entity.CrashEntity;
import com.bytedance.crash.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * Completes a report: the header (common parameters, device and app), the crash type, the user
 * data, tags (as filters) and SDKs registered for it, the script stack and the log files named by
 * the info callbacks.
 */
public class CrashAssembler {
    private static final CrashAssembler INSTANCE = new CrashAssembler();

    public static CrashAssembler getInstance() {
        return INSTANCE;
    }

    public CrashEntity assemblyCrash(CrashType type, CrashEntity entity) {
        entity.put("header", header());
        entity.put("crash_type", type.getName());
        JSONObject custom = entity.getJson().optJSONObject("custom");
        if (custom == null) {
            custom = new JSONObject();
        }
        for (AttachUserData data : NpthCore.getAttachUserData(type)) {
            try {
                CrashEntity.putJson(custom, data.getUserData(type));
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }
        entity.put("custom", custom);
        for (Map.Entry<String, String> tag : NpthCore.getTags().entrySet()) {
            entity.addFilter(tag.getKey(), tag.getValue());
        }
        JSONObject sdks = new JSONObject();
        for (Map.Entry<Integer, String> sdk : NpthCore.getSdks().entrySet()) {
            CrashEntity.putJson(sdks, java.util.Collections.singletonMap(String.valueOf(sdk.getKey()), sdk.getValue()));
        }
        entity.put("sdk_info", sdks);
        IScriptCallback script = NpthCore.getScriptCallback();
        if (script != null) {
            try {
                entity.put("script_stack", script.getScriptStackWhenCrash());
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }
        JSONArray files = new JSONArray();
        for (CrashInfoCallback callback : NpthCore.getCrashInfoCallbacks(type)) {
            try {
                File[] list = callback.crashFileList(type);
                for (File file : list != null ? list : new File[0]) {
                    files.put(file.getAbsolutePath());
                }
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }
        entity.put("log_files", files);
        return entity;
    }

    private static JSONObject header() {
        JSONObject header = new JSONObject();
        try {
            ICommonParams params = NpthBus.getCommonParams();
            if (params != null) {
                Map<String, Object> common = params.getCommonParams();
                if (common != null) {
                    for (Map.Entry<String, Object> entry : common.entrySet()) {
                        header.put(entry.getKey(), entry.getValue());
                    }
                }
                header.put("device_id", params.getDeviceId());
                header.put("session_id", params.getSessionId());
                header.put("user_id", params.getUserId());
                if (params.getPatchInfo() != null) {
                    header.put("patch_info", new JSONArray(params.getPatchInfo()));
                }
                if (params.getPluginInfo() != null) {
                    header.put("plugin_info", new JSONObject(params.getPluginInfo()));
                }
            }
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("device_model", Build.MODEL);
            header.put("device_brand", Build.BRAND);
            Context context = NpthBus.getApplicationContext();
            if (context != null) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                header.put("package", context.getPackageName());
                header.put("app_version", info.versionName);
                header.put("version_code", info.versionCode);
            }
        } catch (Throwable t) {
            LogUtils.e(t);
        }
        return header;
    }
}
