/*
 * Tracks whether the app is in the foreground or background and notifies registered listeners when
 * that changes. register stores the Application, computes the starting state from the process
 * importance reported by ActivityManager, and installs activity lifecycle callbacks. When an
 * activity is started or stopped, the callbacks check the importance again and flip isBackground
 * only on a real transition, then call every listener. Adding, removing and dispatching all
 * synchronize on the class.
 */
package com.jalrofen.together.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppStateHelper {
    private static final String TAG = CommonUtil.addAppPrefix("AppStateHelper");


    public interface AppStateListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Set by register and read by isAppInForeground, so register must run before any foreground
     * check.
     */
    private static Application application;
    /**
     * Stays false until register computes the real state.
     */
    private static boolean isBackground = false;

    /**
     * A HashSet, so adding the same listener twice keeps one entry and notifies it once per
     * transition.
     */
    private static final Set<AppStateListener> listeners = Collections.synchronizedSet(new HashSet<AppStateListener>());

    static void notifyForeground() {
        dispatchForeground();
    }

    static void notifyBackground() {
        dispatchBackground();
    }

    public static synchronized void addListener(AppStateListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * Only the process whose name equals the package name counts, so secondary processes of the
     * app are ignored. It counts as foreground only when its importance is exactly 100.
     */
    private static boolean isAppInForeground() {
        ActivityManager activityManager =
                (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                activityManager.getRunningAppProcesses();
        // A missing process list is logged and treated as background.
        if (null == runningAppProcessInfoList) {
            HamletLogUtil.e(TAG, "runningAppProcessInfoList is null");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
            if (TextUtils.equals(application.getPackageName(), appProcessInfo.processName)
                    && appProcessInfo.importance == 100) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBackground() {
        return isBackground;
    }

    private static synchronized void dispatchForeground() {
        for (AppStateListener listener : listeners) {
            listener.onForeground();
        }
    }

    private static synchronized void dispatchBackground() {
        for (AppStateListener listener : listeners) {
            listener.onBackground();
        }

    }

    public static void register(Application application) {
        AppStateHelper.application = application;
        // Runs after the field is assigned, because isAppInForeground reads application.
        isBackground = !isAppInForeground();
        HamletLogUtil.d(TAG, "register, sIsBackground:" + isBackground + ", application:" + application);
        if (null != application) {
            // 注册activity 生命周期监听
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // The isBackground guard means listeners fire once per return to the
                    // foreground, not each time another activity starts.
                    if (isBackground && isAppInForeground()) {
                        isBackground = false;
                        HamletLogUtil.d(TAG, "onBackForeground");
                        notifyForeground();
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                    // When one activity stops while another is still visible, the process keeps
                    // foreground importance, so no background event is sent.
                    if (!isBackground && !isAppInForeground()) {
                        isBackground = true;
                        HamletLogUtil.d(TAG, "onGoBackground");
                        notifyBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });
        }
    }

    public static synchronized void removeListener(AppStateListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }
}
