/*
 * Implements ILifecycleService by delegating to a GeneralLifecycleCallback built in init. Each
 * method sits between moduleApiMonitor.onApiEnter and onApiExit calls. These pass a module key,
 * the interface and implementation class names, the method name, the parameter type names and the
 * return type name. init must run first. Before it, lifecycleCallback is null, so the other
 * methods do nothing and the getters return null. init registers the callback with the
 * Application. From then on, platform activity events reach GeneralLifecycleCallback, and through
 * it the listeners added via registerActivityLifecycleCallbacks.
 */
package com.bytedance.ttgame.core.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import java.lang.ref.WeakReference

class LifecycleService : ILifecycleService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Null until init; each init call replaces it with a new instance.
     */
    private var lifecycleCallback: GeneralLifecycleCallback? = null

    override fun afterSdkInitialized() {
        // The enter and exit calls use the same identifying strings, so the monitor can pair them
        // around the delegated call.
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "afterSdkInitialized",
            arrayOf(
                
            ),
            "void"
        )
// If the main activity condition is already met, the after-init hook fires now; otherwise it fires
// when the main activity is created.
lifecycleCallback?.changFlagAfterSdkInitialized()
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "afterSdkInitialized",
            arrayOf(
                
            ),
            "void"
        )
}

    override fun getMainActivity(): WeakReference<Activity>? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "getMainActivity",
            arrayOf(
                
            ),
            "java.lang.ref.WeakReference"
        )
// Null both before init and before the main activity has been created.
val re = lifecycleCallback?.getMainActivity()
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "getMainActivity",
            arrayOf(
                
            ),
            "java.lang.ref.WeakReference"
        )
return re
}

    override fun getTopActivity(): WeakReference<Activity>? {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "getTopActivity",
            arrayOf(
                
            ),
            "java.lang.ref.WeakReference"
        )
// Holds the most recently resumed activity, or null before init or before any resume.
val re = lifecycleCallback?.getTopActivity()
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "getTopActivity",
            arrayOf(
                
            ),
            "java.lang.ref.WeakReference"
        )
return re
}

    override fun init(application: Context, config: SdkConfig, initFromMainProcess: Boolean) {
        // The parameter type array lists the names in declaration order, matching this method's
        // signature.
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "init",
            arrayOf(
                "android.content.Context",
"com.bytedance.ttgame.core.SdkConfig",
"boolean"
            ),
            "void"
        )
// The constructor resolves the launch and main activity names, and may set the main activity flag,
// before registration.
val lc = GeneralLifecycleCallback(config, application)
        lifecycleCallback = lc
        // When initFromMainProcess is true, the after-init hook waits only for afterSdkInitialized
        // and not for the main activity.
        if (initFromMainProcess) {
            lifecycleCallback?.ignoreMainActivityFlag()
        }
        (application as Application).registerActivityLifecycleCallbacks(lc)
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "init",
            arrayOf(
                "android.content.Context",
"com.bytedance.ttgame.core.SdkConfig",
"boolean"
            ),
            "void"
        )
}

    override fun registerActivityLifecycleCallbacks(callback: IActivityLifecycleCallback) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "registerActivityLifecycleCallbacks",
            arrayOf(
                "com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback"
            ),
            "void"
        )
// A listener registered before init is dropped without notice, because lifecycleCallback is still
// null.
lifecycleCallback?.registerActivityLifecycleCallbacks(callback)
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "registerActivityLifecycleCallbacks",
            arrayOf(
                "com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback"
            ),
            "void"
        )
}

    override fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        moduleApiMonitor.onApiEnter(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "unregisterActivityLifecycleCallbacks",
            arrayOf(
                "android.app.Application\$ActivityLifecycleCallbacks"
            ),
            "void"
        )
// Removes the first list entry equal to callback; nothing changes if none matches or if init has
// not run.
lifecycleCallback?.unregisterActivityLifecycleCallbacks(callback)
        moduleApiMonitor.onApiExit(
            "core:impl:DEFAULT",
            "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
            "com.bytedance.ttgame.core.lifecycle.LifecycleService",
            "unregisterActivityLifecycleCallbacks",
            arrayOf(
                "android.app.Application\$ActivityLifecycleCallbacks"
            ),
            "void"
        )
}

}
