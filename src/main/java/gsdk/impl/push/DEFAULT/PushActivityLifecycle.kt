/*
 * Clears the launcher red badge once, on the first activity creation, and forwards pause and
 * resume events to the push service that ModuleManager returns for IPushService. Failures are
 * swallowed or logged, so lifecycle dispatch goes on.
 */
package gsdk.impl.push.DEFAULT

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.push.PushService
import com.bytedance.ttgame.module.push.api.IPushService
import com.ss.android.newmedia.redbadge.RedBadgeException
import com.ss.android.newmedia.redbadge.RedBadgerManager

import timber.log.Timber

class PushActivityLifecycle : Application.ActivityLifecycleCallbacks {
	/**
	 * Only ever increases, because onActivityDestroyed does nothing, so the badge is cleared once
	 * per instance and not again later.
	 */
	private var createdActivityCount = 0
	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
		createdActivityCount += 1

		// Clear the launcher badge count once, when the first activity is created
		if (createdActivityCount == 1) {
			// Only RedBadgeException is ignored here; any other exception propagates to the
			// caller.
			try {
				PushService.getLogger().d(
					"gsdk_push_service",
					"PushActivityLifecycle.onActivityCreated -> invoke removeCount method"
				)
				RedBadgerManager.inst().removeCount(activity)
			} catch (throwable: RedBadgeException) {
			}
		}
	}

	override fun onActivityPaused(activity: Activity) {
		// A null result or a different IPushService implementation makes the cast throw, which is
		// caught and logged.
		try {
			(ModuleManager.getService(IPushService::class.java) as PushService).onActivityPause(activity)
		} catch (throwable: Throwable) {
			Timber.tag("gsdk_push_service").e(throwable)
		}
	}

	override fun onActivityResumed(activity: Activity) {
		try {
			(ModuleManager.getService(IPushService::class.java) as PushService).onActivityResume(activity)
		} catch (throwable: Throwable) {
			throwable.printStackTrace()
			Timber.tag("gsdk_push_service").e(throwable)
		}
	}

	/**
	 * The remaining callbacks are deliberate no-ops.
	 */
	override fun onActivityDestroyed(activity: Activity) = Unit

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

	override fun onActivityStarted(activity: Activity) = Unit

	override fun onActivityStopped(activity: Activity) = Unit
}
