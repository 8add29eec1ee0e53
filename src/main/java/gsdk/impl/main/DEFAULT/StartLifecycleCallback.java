/*
 * Measures app launch time and keeps a count of activities as an Activity lifecycle callback. On
 * the first onActivityResumed it sends one app_launch log holding the milliseconds elapsed since
 * GsdkInitializer's launch start time and, when available, the login id. The next resume
 * unregisters the callback, after which no events reach it. isAppInForeground works independently
 * by asking ActivityManager about running processes.
 */
package gsdk.impl.main.DEFAULT;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import timber.log.Timber;

public class StartLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Guards the launch log so it is sent once. Because compareAndSet flips it, only one caller
     * sends even if resume calls race.
     */
    private final AtomicBoolean launchLogSent = new AtomicBoolean(false);

    /**
     * Incremented in onActivityCreated and decremented in onActivityStopped. It stops changing
     * once the callback unregisters itself.
     */
    int activeCount = 0;

    public int getActiveCount() {
        return activeCount;
    }

    // 当前应用是否在前台处于活跃状态
    public boolean isAppInForeground() {
        // Returns true when any running process reported by ActivityManager has foreground
        // importance. A missing main service, a null context or any exception gives false.
        try {
            IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            if (mainService != null) {
                Context context = mainService.getAppContext();
                if (context == null) {
                    return false;
                }
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess != null && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activeCount ++;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Reached on the second and later resumes: the log has already been sent, so the callback
        // removes itself from the Application.
        if (launchLogSent.get()) {
            // 本回调只回调第一次Activity的onResume
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            return;
        }
        if (launchLogSent.compareAndSet(false, true)) {
            try {
                // Example: a launch start time of 1200 and a first resume at 3700 give a time of
                // 2500 ms.
                long time = SystemClock.uptimeMillis();
                long diff = time - GsdkInitializer.Companion.getLaunchStartTime();
                JSONObject launchLog = new JSONObject();
                launchLog.put("time", diff);

                IGameSdkConfigService configService = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
                if (configService != null) {
                    launchLog.put("login_id", configService.getLoginId());
                }

                ModuleManager.INSTANCE.getService(IMainInternalService.class)
                        .sendLog("app_launch", launchLog);
                Timber.tag("gsdk_init").d("app launch time %d", diff);

            } catch (Throwable throwable) {
                // A failure while building or sending the log is only written to the log.
                // launchLogSent stays true, so the send is not retried.
                Timber.tag("gsdk_init").e("StartLifecycleCallback failed",throwable.toString());
            }

        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        activeCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
