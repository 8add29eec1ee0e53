/*
 * Finds service implementations by interface, loading implementation classes by name through
 * reflection and caching one instance per class name. The static facade methods below each look up
 * the indie service and forward their call to it. When the service cannot be found, they log an
 * error instead.
 */
package com.bytedance.ttgame.module.screenrecord.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReplayServiceManager {
    public static final String TAG = "ReplayServiceManager";

    /**
     * Maps an implementation class name to its single instance and is shared by every getService
     * call. Interfaces that map to the same class name therefore get the same object: for example,
     * IRecordProcessService and IIndieProcessService both resolve to one RecordProcessService.
     */
    private static final Map managerMap = new HashMap();

    /**
     * Synchronized on the class, so only one thread at a time runs the check-then-create step. A
     * failed load, such as a class missing from the build, is caught, printed and returns null
     * without being cached, so later calls retry Class.forName. The class needs a no-argument
     * constructor that newInstance can call.
     */
    private static synchronized Object getImpl(String className) {
        if (managerMap.containsKey(className)) {
            return managerMap.get(className);
        } else {
            try {
                Object impl = Class.forName(className).newInstance();
                managerMap.put(className, impl);
                return impl;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * IReplayIndieService is matched by class identity and every other interface by canonical
     * name. The cast to T is unchecked. Interfaces matching none of the names get null, and
     * nothing is added to the cache.
     */
    public static <T> T getService(Class<T> clazz) {
        if (clazz == IReplayIndieService.class) {
            return (T) getImpl("com.bytedance.ttgame.module.screenrecord.ReplayIndieService");
        } else if ("com.bytedance.ttgame.module.screenrecord.api.IRecordService".equals(clazz.getCanonicalName())) {
            return (T) getImpl("com.bytedance.ttgame.module.screenrecord.recoder.RecordService");
        } else if ("com.bytedance.ttgame.module.screenrecord.api.IRecordProcessService".equals(clazz.getCanonicalName()) || "com.bytedance.ttgame.module.screenrecord.api.IIndieProcessService".equals(clazz.getCanonicalName())) {
            return (T) getImpl("com.bytedance.ttgame.module.screenrecord.process.RecordProcessService");
        } else if (!"com.bytedance.ttgame.module.screenrecord.api.ISimpleProcessService".equals(clazz.getCanonicalName()) && !"com.bytedance.ttgame.module.screenrecord.api.IIndieSimpleService".equals(clazz.getCanonicalName())) {
            if ("com.bytedance.ttgame.module.screenrecord.api.IReplayShareService".equals(clazz.getCanonicalName())) {
                return (T) getImpl("com.bytedance.ttgame.module.screenrecord.ReplayShareService");
            } else if ("com.bytedance.ttgame.module.screenrecord.api.IReplayDownloadService".equals(clazz.getCanonicalName())) {
                return (T) getImpl("com.bytedance.ttgame.module.screenrecord.ReplayDownloadService");
            } else if ("com.bytedance.ttgame.module.screenrecord.api.IVEVideoEditorService".equals(clazz.getCanonicalName())) {
                return (T) getImpl("com.bytedance.ttgame.module.screenrecord.process.local.VEVideoEditorService");
            } else if ("com.bytedance.ttgame.module.screenrecord.api.cloudrecord.ICloudRecordService".equals(clazz.getCanonicalName()) || "com.bytedance.ttgame.module.screenrecord.api.IIndieCloudService".equals(clazz.getCanonicalName())) {
                return (T) getImpl("com.bytedance.ttgame.module.screenrecord.process.cloud.CloudRecordService");
            } else {
                return "com.bytedance.ttgame.module.screenrecord.api.watermark.IWatermarkService".equals(clazz.getCanonicalName()) ? (T) getImpl("com.bytedance.ttgame.module.screenrecord.impl.watermark.WatermarkService") : null;
            }
        } else {
            // Both ISimpleProcessService and IIndieSimpleService land here and share one
            // SimpleProcessService instance.
            return (T) getImpl("com.bytedance.ttgame.module.screenrecord.process.simple.SimpleProcessService");
        }
    }

    /**
     * Each facade method repeats the lookup. After the first successful load, the lookup is a
     * cached map hit. If the indie service cannot be loaded, the call is dropped with only a log
     * line, and the callback is not invoked here.
     */
    public static void init(ReplayConfig replayConfig, IIndieCallback<String> callback) {
        IReplayIndieService service = getService(IReplayIndieService.class);
        if (service != null) {
            service.init(replayConfig, callback);
        } else {
            Log.e(TAG, "config: IReplayIndieService not found!");
        }
    }

    public static void monitorEvent(String event, JSONObject log, JSONObject timestamps, JSONObject metrics) {
        IReplayIndieService service = getService(IReplayIndieService.class);
        if (service != null) {
            service.monitorEvent(event, log, timestamps, metrics);
        } else {
            Log.e(TAG, "monitorEvent: IReplayIndieService not found!");
        }
    }

    public static void setDebug(boolean debug) {
        IReplayIndieService service = getService(IReplayIndieService.class);
        if (service != null) {
            service.setDebug(debug);
        } else {
            Log.e(TAG, "setDebug: IReplayIndieService not found!");
        }
    }

    public static void setSandbox(boolean sandbox) {
        IReplayIndieService service = getService(IReplayIndieService.class);
        if (service != null) {
            service.setSandbox(sandbox);
        } else {
            Log.e(TAG, "setSandbox: IReplayIndieService not found!");
        }
    }

    public static void setTokenInvalidCallback(TokenInvalidCallback callback) {
        IReplayIndieService service = getService(IReplayIndieService.class);
        if (service != null) {
            service.setTokenInvalidCallback(callback);
        } else {
            Log.e(TAG, "setTokenInvalidCallback: IReplayIndieService not found!");
        }
    }

    /**
     * Follows the same lookup-or-log pattern. A missing service means the token update is silently
     * lost apart from the log.
     */
    public static void updateAccessToken(String accessToken) {
        IReplayIndieService service = getService(IReplayIndieService.class);
        if (service != null) {
            service.updateAccessToken(accessToken);
        } else {
            Log.e(TAG, "updateAccessToken: IReplayIndieService not found!");
        }
    }

    public static void updateRegion(int region) {
        IReplayIndieService service = getService(IReplayIndieService.class);
        if (service != null) {
            service.updateRegion(region);
        } else {
            Log.e(TAG, "updateRegion: IReplayIndieService not found!");
        }
    }
}
