/*
 * Installs one process-wide handler for uncaught Java exceptions and registers a native crash
 * callback through Npth. Both paths log the crash and close the current activity's task with
 * finishAffinity. The Java path then passes the exception to the default handler that was
 * installed before init, so the usual crash handling still follows; the native path does not pass
 * it on. Callers obtain the single object through getInstance, and init does nothing after its
 * first completed run.
 */
package com.jalrofen.together.util;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.Npth;
import com.jalrofen.together.HamletApplication;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler {
    private static final String TAG = CommonUtil.addAppPrefix("UncaughtException");
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile CrashHandler instance = null;
    /**
     * The handler that was the default before init ran; it stays null if none was set.
     */
    private UncaughtExceptionHandler defaultHandler;
    private boolean initialized;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (initialized) {
            return;
        }

        //设置该异常处理器为程序的默认处理器
        UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping this when the handler is already the default keeps defaultHandler from pointing
        // at itself, which would make delegation call back into this method without end.
        if (defaultHandler != this) {
            this.defaultHandler = defaultHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        //注册 native 崩溃回调
        Npth.registerCrashCallback(new ICrashCallback() {
            @Override
            public void onCrash(@NonNull CrashType crashType, @Nullable String crashMessage, @Nullable Thread crashThread) {
                HamletLogUtil.e(getTag(), "native crash, thread:" + crashThread + ", crashType:" + crashType + ", crash:" + crashMessage);
                finishAllActivities();
            }

        }, CrashType.NATIVE);
        initialized = true;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * 结束当前页面后交给原默认处理器
     */
    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable e) {
        HamletLogUtil.e(TAG, "java crash, thread:" + thread + "\n e:" + Log.getStackTraceString(e));
        finishAllActivities();
        delegateToDefault(thread, e);
    }

    private void delegateToDefault(Thread thread, Throwable e) {
        // With no earlier handler, the method just returns after logging and finishing activities.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

    private void finishAllActivities() {
        Activity currentActivity = HamletApplication.getInstance().getCurrentActivity();
        HamletLogUtil.e(TAG, "finishActivities, currentActivity:" + currentActivity);
        // No activity is tracked before the first one starts or after all have gone, so nothing is
        // finished then.
        if (currentActivity != null) {
            currentActivity.finishAffinity();
        }
    }

}
