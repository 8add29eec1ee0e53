/*
 * Keeps one process-wide stack of activities, reached through getInstance(), plus static slots for
 * an exit callback and a close callback. An activity is pushed when tracked and taken out with
 * removeActivity once it is finishing. finishAll finishes the tracked activities but keeps their
 * entries, so activityCount still counts them until each is removed.
 */
package gsdk.impl.webview.DEFAULT

import android.app.Activity
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import java.util.Stack

internal class ActivityStack private constructor() {
    private val activities = Stack<Activity?>()
    fun removeActivity(activity: Activity) {
        // Removal only happens after finish() has been called, so an earlier call leaves the
        // activity tracked.
        if (activities.contains(activity) && activity.isFinishing) {
            activities.remove(activity)
        }
    }

    fun finishActivity(activity: Activity) {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun finishAll() {
        for (activity in activities) {
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }
    }

    val activityCount: Int
        get() = activities.size

    companion object {
        private val stack: ActivityStack by lazy { ActivityStack() }
        private var exitCallback: IExitWebViewCallback? =
            null

        @JvmStatic fun getInstance() = stack
        @JvmStatic fun getExitCallback() = exitCallback
        @JvmStatic fun setExitCallback(callback: IExitWebViewCallback?) { exitCallback = callback }

        var callback: CloseCallback? = null
    }
}
