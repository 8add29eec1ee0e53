/*
 * Returns the process's android.app.ActivityThread object, found by reflection and cached in a
 * static field after the first non-null result. A class-level lock with a second null check keeps
 * concurrent first calls from repeating the lookup. If the direct call yields null and the caller
 * is off the main thread, the lookup is retried on the main looper while the caller waits.
 */
package com.bytedance.platform.godzilla.common;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.platform.godzilla.utils.MethodUtils;

public final class ActivityThreadHelper {
    private ActivityThreadHelper() {

    }

    /**
     * Cached result; stays null until a lookup succeeds, so later calls retry.
     */
    private static Object activityThread;
    private static Class activityThreadClass;

    public static Object currentActivityThread() {
        if (activityThread == null) {
            try {
                synchronized (ActivityThreadHelper.class) {
                    if (activityThread == null) {
                        if (activityThreadClass == null) {
                            activityThreadClass = Class.forName("android.app.ActivityThread");
                        }
                        activityThread = MethodUtils.invokeStaticMethod(activityThreadClass, "currentActivityThread");
                    }

                    //如果当前在非主线程，尝试post到主线程去执行
                    if (activityThread == null && Looper.myLooper() != Looper.getMainLooper()) {
                        final Object lock = new Object();
                        // The flag records that the task finished even if it notified before the
                        // caller reached wait(), so no notification is lost.
                        final boolean[] done = new boolean[1];
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    activityThread = MethodUtils.invokeStaticMethod(activityThreadClass, "currentActivityThread");
                                } catch (Exception ignore) {

                                } finally {
                                    synchronized (lock) {
                                        done[0] = true;
                                        lock.notify();
                                    }
                                }
                            }
                        });

                        // The posted task may already have filled the field by now, in which case
                        // no wait is needed.
                        if (activityThread == null) {
                            synchronized (lock) {
                                try {
                                    if (!done[0]) {
                                        // Waits at most 5000 ms; after a timeout the method
                                        // returns whatever the field holds, possibly null, while
                                        // the class lock is still held.
                                        lock.wait(5 * 1000);
                                    }
                                } catch (InterruptedException ignored) {

                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection failure is printed and the method returns the cached value, null
                // if nothing has been found.
                e.printStackTrace();
            }
        }
        return activityThread;
    }
}
