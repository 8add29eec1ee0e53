/*
 * Lifecycle callback whose only action is to fire boot-manager trigger 4 on the main thread, some
 * time after the main activity is created following SDK init. Every other lifecycle hook is empty.
 * The delay is read from the gsdk_middleware cache settings, with 2000 ms as the default.
 */
package com.bytedance.ttgame.core.init

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback
import timber.log.Timber

class MainActivityTaskLifecycleCallback : IActivityLifecycleCallback {
    private val TAG = "MainTaskCallback"
    override fun onMainActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onMainActivityCreatedAfterSdkInitialized() {
        // This default stays when the cache service is missing or the lookup throws, because the
        // catch leaves delayTime unchanged. For example, a setting of 500 fires the trigger after
        // half a second.
        var delayTime = 2000L
        try {
            val cache = ModuleManager.getService(ICacheService::class.java)!!
            delayTime = cache.optJsonObject("gsdk_middleware").optLong("boot_manager_main_task_delay_time", 2000)
        } catch (e: Throwable) {
            Timber.tag(TAG).e("get gsdk_middleware settings error $e")
        }
        // Posted to the main looper, so onTrigger runs on the main thread whatever thread calls
        // this method.
        Handler(Looper.getMainLooper()).postDelayed({
            BootManager.getInstance().onTrigger(4)
        }, delayTime)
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

    override fun onLaunchActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
}
