package com.bytedance.crash.runtime;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.NpthCore;
import com.bytedance.crash.entity.CrashEntity;
import com.bytedance.crash.runtime.assembly.CrashAssembler;
import com.bytedance.crash.upload.CrashUploader;
import com.bytedance.crash.util.LogUtils;

/**
 * Every 5 s checks that the main thread ran a posted tick; when it did not, reports an ANR with the
 * main thread's stack, once until the main thread runs again.
 */
public final class AnrWatchdog extends Thread {
    static final long CHECK_INTERVAL_MS = 5000;
    private static AnrWatchdog sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mTicked;

    private AnrWatchdog() {
        super("npth-anr");
        setDaemon(true);
    }

    public static synchronized void start(boolean enable) {
        if (enable && sInstance == null) {
            sInstance = new AnrWatchdog();
            sInstance.start();
        }
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            mTicked = false;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTicked = true;
                }
            });
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (mTicked) {
                reported = false;
            } else if (!reported) {
                reported = true;
                report();
            }
        }
    }

    static void report() {
        try {
            Thread main = Looper.getMainLooper().getThread();
            StringBuilder stack = new StringBuilder(main.getName()).append('\n');
            for (StackTraceElement element : main.getStackTrace()) {
                stack.append("\tat ").append(element).append('\n');
            }
            for (ICrashCallback callback : NpthCore.getCrashCallbacks(CrashType.ANR)) {
                try {
                    callback.onCrash(CrashType.ANR, stack.toString(), main);
                } catch (Throwable t) {
                    LogUtils.e(t);
                }
            }
            CrashEntity entity = CrashAssembler.getInstance().assemblyCrash(CrashType.ANR,
                    CrashEntity.wrapAnr(stack.toString(), System.currentTimeMillis()));
            CrashUploader.getInstance().uploadAnr(entity.getJson());
        } catch (Throwable t) {
            LogUtils.e(t);
        }
    }
}
