package com.bytedance.crash.nativecrash;

import android.content.Context;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.ICrashFilter;
import com.bytedance.crash.NpthCore;
import com.bytedance.crash.constants.CrashPathConstants;
import com.bytedance.crash.util.LogUtils;

import java.io.File;

/**
 * Native crash monitoring: the npth library's signal handlers write native crashes under
 * npth/CrashLogNative and call back onNativeCrash before the process dies.
 */
public final class NativeImpl {
    private static boolean sStarted;

    private NativeImpl() {
    }

    /** Loads the library and installs its handlers; throws where the library is missing. */
    public static synchronized void startMonitorNativeCrash(Context context) {
        if (sStarted) {
            return;
        }
        System.loadLibrary("npth");
        File dir = new File(context.getFilesDir(), CrashPathConstants.NATIVE_CRASH_LOG_DIR);
        dir.mkdirs();
        nativeInstall(dir.getAbsolutePath());
        sStarted = true;
    }

    /** Called by the library on a native crash. */
    static void onNativeCrash(String crashMessage, String threadName) {
        ICrashFilter filter = NpthCore.getCrashFilter();
        if (filter != null && !filter.onNativeCrashFilter(crashMessage, threadName)) {
            return;
        }
        for (ICrashCallback callback : NpthCore.getCrashCallbacks(CrashType.NATIVE)) {
            try {
                callback.onCrash(CrashType.NATIVE, crashMessage, null);
            } catch (Throwable t) {
                LogUtils.e(t);
            }
        }
    }

    private static native void nativeInstall(String crashDir);
}
