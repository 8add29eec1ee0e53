/*
 * Keeps track of Android activity lifecycle events for the SDK and passes them on to registered
 * IActivityLifecycleCallback listeners. The constructor reads the launch and main activity class
 * names from SdkConfig, and onActivityCreated compares each new activity's canonical class name
 * with them to fire the launch and main hooks before the generic one. Two atomic flags, main
 * activity created (or not awaited) and SDK initialized, gate
 * onMainActivityCreatedAfterSdkInitialized, which fires from whichever path sets the second flag.
 * Each dispatch works on an array copy of the listener list, taken under the list's lock.
 */
package com.bytedance.ttgame.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

class GeneralLifecycleCallback(
        val config: SdkConfig,
        val app: Context
) : Application.ActivityLifecycleCallbacks {

    private val TAG = "GeneralLifecycleCallback"

    private var launchActivityName: String = ""
    private var mainActivityName = ""

    private val activityLifecycleCallbacks = ArrayList<IActivityLifecycleCallback>()
    private val mainActivityCreatedFlag = AtomicBoolean(false)
    private val sdkInitializedFlag = AtomicBoolean(false)

    private var mainActivity: WeakReference<Activity>? = null
    private var topActivity: WeakReference<Activity>? = null

    init {
        mainActivityName = config.mainActivityName
        // An empty launch name falls back to the main name. For example, with launch "" and main
        // "a.b.Main", both names become "a.b.Main", so that one activity gets both
        // onLaunchActivityCreated and onMainActivityCreated.
        launchActivityName = if (TextUtils.isEmpty(config.launchActivityName)) {
            mainActivityName
        } else {
            config.launchActivityName
        }
        // 游戏没有配置 Main Activity
        if (TextUtils.isEmpty(mainActivityName)) {
            // With no main activity to wait for, this flag starts set, so only
            // changFlagAfterSdkInitialized gates the after-init hook.
            mainActivityCreatedFlag.compareAndSet(false, true)
        } else {
            // 游戏没有声明 Main Activity
            var intent = Intent()
            // Falls back to the given context when applicationContext is null.
            intent.setClassName(app.applicationContext ?: app, mainActivityName)
            // A class the package manager cannot resolve will never be created here, so the main
            // activity is treated as already created.
            if (intent.resolveActivity(app.packageManager) == null) {
                mainActivityCreatedFlag.compareAndSet(false, true)
            }
        }
    }

    /**
     * Returns a copy taken under the same lock that register and unregister use, so listeners
     * added or removed during dispatch do not change the current loop; null when empty, which
     * callers skip with ?.forEach.
     */
    private fun collectActivityLifecycleCallbacks(): Array<Any>? {
        synchronized(activityLifecycleCallbacks) {
            return if (activityLifecycleCallbacks.size > 0) {
                activityLifecycleCallbacks.toTypedArray<Any>()
            } else {
                null
            }
        }
    }

    /**
     * Passing the caller's snapshot avoids a second copy; null means a fresh copy is taken.
     */
    private fun tryDoMainActivityCreatedAfterSdkInitialized(callbacks: Array<Any>?) {
        if (sdkInitializedFlag.get() && mainActivityCreatedFlag.get()) {
            if (null != callbacks) {
                for (o in callbacks) {
                    (o as IActivityLifecycleCallback).onMainActivityCreatedAfterSdkInitialized()
                }
            } else {
                collectActivityLifecycleCallbacks()?.forEach {
                    (it as IActivityLifecycleCallback).onMainActivityCreatedAfterSdkInitialized()
                }
            }
        }
    }

    fun changFlagAfterSdkInitialized() {
        // Only the first call flips the flag and dispatches; later calls do nothing.
        if (sdkInitializedFlag.compareAndSet(false, true)) {
            tryDoMainActivityCreatedAfterSdkInitialized(null)
        }
    }

    fun ignoreMainActivityFlag() {
        // Marks the main activity condition as met without waiting for that activity.
        mainActivityCreatedFlag.compareAndSet(false, true)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val callbacks = collectActivityLifecycleCallbacks()
        // Config names must be fully qualified canonical names, with dots for nested classes, or
        // the comparison never matches.
        val isLauncherActivity = launchActivityName == activity::class.java.canonicalName
        if (isLauncherActivity) {
            Timber.tag(TAG).d("initOnHomeActivity, launcher activity = $activity")
            callbacks?.forEach {
                (it as IActivityLifecycleCallback).onLaunchActivityCreated(activity, savedInstanceState)
            }
        }

        if (mainActivityName == activity::class.java.canonicalName) {
            Timber.tag(TAG).d("onActivityCreate, main activity = $activity")
            // The flag is set before tryDoMainActivityCreatedAfterSdkInitialized runs, so that
            // call sees it. It runs again each time the main activity is recreated.
            mainActivityCreatedFlag.compareAndSet(false, true)
            // A weak reference does not keep the activity alive after it is destroyed.
            mainActivity = WeakReference(activity)
            callbacks?.forEach {
                (it as IActivityLifecycleCallback).onMainActivityCreated(activity, savedInstanceState)
            }
            // Does nothing until the SDK is initialized; changFlagAfterSdkInitialized fires the
            // hook later in that case.
            tryDoMainActivityCreatedAfterSdkInitialized(callbacks)
        }

        // Runs for every activity, after any launch or main hooks.
        callbacks?.forEach {
            (it as IActivityLifecycleCallback).onActivityCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Not cleared on pause or destroy, so this can refer to an activity that is no longer in
        // the foreground until the next resume.
        topActivity = WeakReference(activity)
        collectActivityLifecycleCallbacks()?.forEach {
            (it as IActivityLifecycleCallback).onActivityResumed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        collectActivityLifecycleCallbacks()?.forEach {
            (it as IActivityLifecycleCallback).onActivityDestroyed(activity)
        }
    }

    fun registerActivityLifecycleCallbacks(callback: IActivityLifecycleCallback) {
        synchronized(activityLifecycleCallbacks) { activityLifecycleCallbacks.add(callback) }
    }

    fun getMainActivity(): WeakReference<Activity>? {
        // Null until the configured main activity has been created.
        return mainActivity
    }

    fun getTopActivity(): WeakReference<Activity>? {
        return topActivity
    }

    fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        synchronized(activityLifecycleCallbacks) { activityLifecycleCallbacks.remove(callback) }
    }
}
