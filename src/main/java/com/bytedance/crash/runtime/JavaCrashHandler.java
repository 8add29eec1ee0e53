package com.bytedance.crash.runtime;

import android.os.SystemClock;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.NpthBus;
import com.bytedance.crash.NpthCore;
import com.bytedance.crash.entity.CrashEntity;
import com.bytedance.crash.runtime.assembly.CrashAssembler;
import com.bytedance.crash.upload.CrashUploader;
import com.bytedance.crash.upload.UploadFilter;
import com.bytedance.crash.util.LogUtils;

/**
 * Reports uncaught Java exceptions (LAUNCH within 10 s of the monitor's start), tells the crash
 * callbacks, then hands the exception to the handler installed before.
 */
public final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final long LAUNCH_WINDOW_MS = 10_000;
    private static JavaCrashHandler sInstance;

    private final Thread.UncaughtExceptionHandler mPrevious;

    private JavaCrashHandler(Thread.UncaughtExceptionHandler previous) {
        mPrevious = previous;
    }

    public static synchronized void install() {
        if (sInstance == null) {
            sInstance = new JavaCrashHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            boolean launch = SystemClock.uptimeMillis() - NpthBus.getInitTime() < LAUNCH_WINDOW_MS;
            CrashType type = launch ? CrashType.LAUNCH : CrashType.JAVA;
            CrashEntity entity = CrashEntity.wrapJava(throwable, thread, System.currentTimeMillis());
            for (ICrashCallback callback : NpthCore.getCrashCallbacks(type)) {
                try {
                    callback.onCrash(type, entity.getJson().optString("data"), thread);
                } catch (Throwable t) {
                    LogUtils.e(t);
                }
            }
            if (!UploadFilter.isFiltered(throwable, type)) {
                CrashUploader.getInstance().uploadJava(launch, CrashAssembler.getInstance().assemblyCrash(type, entity).getJson());
            }
        } catch (Throwable t) {
            LogUtils.e(t);
        } finally {
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, throwable);
            }
        }
    }
}
