package com.bytedance.crash;

import android.content.Context;

import com.bytedance.crash.game.GameCrashReporter;
import com.bytedance.crash.nativecrash.NativeImpl;
import com.bytedance.crash.runtime.AnrWatchdog;
import com.bytedance.crash.runtime.JavaCrashHandler;
import com.bytedance.crash.runtime.RuntimeExecutor;
import com.bytedance.crash.upload.CrashUploader;
import com.bytedance.crash.util.LogUtils;

import java.util.Map;

/**
 * The crash monitor: catches Java crashes, native ones (through its library) and ANRs, and sends
 * each as a report with the app's parameters, user data and tags; also takes errors the game
 * reports.
 */
public final class Npth {
    private Npth() {
    }

    public static synchronized void init(Context context, ICommonParams params, boolean javaCrash, boolean nativeCrash, boolean anrCrash) {
        NpthBus.init(context, params);
        if (javaCrash) {
            JavaCrashHandler.install();
        }
        if (nativeCrash) {
            try {
                NativeImpl.startMonitorNativeCrash(context);
            } catch (Throwable t) {
                LogUtils.w("native crash monitor unavailable: " + t);
            }
        }
        AnrWatchdog.start(anrCrash && getConfigManager().isAnrCheckEnable());
        RuntimeExecutor.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                CrashUploader.getInstance().uploadStored();
            }
        });
    }

    public static ConfigManager getConfigManager() {
        return NpthBus.getConfigManager();
    }

    public static void addAttachUserData(AttachUserData data, CrashType type) {
        NpthCore.addAttachUserData(data, type);
    }

    public static void registerCrashCallback(ICrashCallback callback, CrashType type) {
        NpthCore.registerCrashCallback(callback, type);
    }

    public static void addTags(Map<? extends String, ? extends String> tags) {
        if (tags != null) {
            for (Map.Entry<? extends String, ? extends String> tag : tags.entrySet()) {
                addTag(tag.getKey(), tag.getValue());
            }
        }
    }

    public static void addTag(String key, String value) {
        if (key != null && value != null) {
            NpthCore.TAGS.put(key, value);
        }
    }

    /** Names an SDK (by its app id) in the reports. */
    public static void registerSdk(int aid, String version) {
        NpthCore.SDKS.put(aid, version == null ? "" : version);
    }

    public static void setCrashFilter(ICrashFilter filter) {
        NpthCore.sCrashFilter = filter;
    }

    public static void setScriptStackCallback(IScriptCallback callback) {
        NpthCore.sScriptCallback = callback;
    }

    public static void setANRCheckEnable(boolean enable) {
        getConfigManager().setAnrCheckEnable(enable);
    }

    public static void setOpenNewAnrMonitor(boolean open) {
        getConfigManager().setOpenNewAnrMonitor(open);
    }

    public static void reportGameException(String name, String reason, String stack) {
        GameCrashReporter.reportError(name, reason, stack);
    }
}
