/*
 * Starts native crash monitoring once, after the main activity is created and the SDK has
 * initialized, and ignores every other lifecycle callback. The start is first handed to an
 * executor from ICoreInternalService, which then schedules the real start on the scheduled
 * executor after a configurable delay. When the monitor starts, its start time is recorded and a
 * provider is registered so that reports of every crash type carry that time as extra data.
 */
package gsdk.impl.crash.DEFAULT

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bytedance.crash.CrashType
import com.bytedance.crash.Npth
import com.bytedance.crash.nativecrash.NativeImpl
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class NativeCrashMonitor : IActivityLifecycleCallback {
    private val monitorStarted = AtomicBoolean(false)

    override fun onLaunchActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onMainActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onMainActivityCreatedAfterSdkInitialized() {
        // compareAndSet lets only the first call through, so repeated or concurrent callbacks
        // cannot schedule a second monitor.
        if (monitorStarted.compareAndSet(false, true)) {
            val context = ModuleManager.getService(ICoreInternalService::class.java)?.appContext
            if (context != null) {
                ModuleManager.getService(ICoreInternalService::class.java)?.getExecutor(3)
                    ?.submit {
                        scheduleNativeMonitor(context)
                    }
            } else {
                // The flag stays set on this path, so a missing context means the monitor is not
                // retried on a later callback.
                Timber.tag("CrashService").e("can not start native crash monitor because context is null")
            }
        }
    }

    companion object {
        @Volatile
        private var nativeMonitorInitTime = 0L

        // Starts the native monitor after a delay taken from the cached middleware config (2000 ms by default)
        private fun scheduleNativeMonitor(context: Context) {
            val executor = ModuleManager.getService(ICoreInternalService::class.java)?.scheduledExecutor
            executor?.schedule(
                {
                    startNativeMonitor(context)
                },
                (ModuleManager.getService(ICacheService::class.java)
                    ?.optJsonObject("gsdk_middleware")
                    ?.optLong("native_crash_delay_time", 2000L)
                    ?: 2000L),
                TimeUnit.MILLISECONDS
            )
        }

        private fun startNativeMonitor(context: Context) {
            try {
                NativeImpl.startMonitorNativeCrash(context)
                nativeMonitorInitTime = System.currentTimeMillis()
                Timber.tag("CrashService").d("start native crash monitor")
                Npth.addAttachUserData({ crashType -> buildMonitorExtras(crashType) }, CrashType.ALL)
            } catch (e: Throwable) {
                Timber.tag("CrashService").e("exception when start native monitor $e")
            }
        }

        /**
         * crashType is ignored. The timestamp is the time the monitor started, not when crash data
         * is gathered.
         */
        private fun buildMonitorExtras(crashType: CrashType?): Map<String, String> {
            return hashMapOf(
                "nativeMonitorInitTime" to nativeMonitorInitTime.toString()
            )
        }
    }
}
