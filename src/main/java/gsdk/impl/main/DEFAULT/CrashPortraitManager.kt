package gsdk.impl.main.DEFAULT

import android.app.Application
import android.os.Build
import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.platform.godzilla.plugin.UncaughtExceptionPlugin
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils

/**
 * Godzilla's crash-portrait protection. An uncaught crash that matches one of the callback's
 * portraits is consumed and handed to onCrashCatchSucceed instead of ending the process, at most
 * getCrashLimit() times (-1: no limit); any other crash passes on. A portrait field left unset
 * (null, empty or 0) matches anything. Class and method match one frame of the crash's stack, the
 * app version is the version the callback reports, the update version the app's version code.
 */
class CrashPortraitManager(private val callback: CrashPortraitCallback) : UncaughtExceptionPlugin() {
    private var application: Application? = null
    private var caught = 0

    override fun init(application: Application) {
        super.init(application)
        this.application = application
    }

    override fun consumeUncaughtException(thread: Thread, throwable: Throwable): Boolean {
        val limit = callback.getCrashLimit()
        if (limit >= 0 && caught >= limit) {
            return false
        }
        val portrait = callback.getCrashPortraits().firstOrNull { matches(it, thread, throwable) } ?: return false
        caught++
        callback.onCrashCatchSucceed(portrait)
        return true
    }

    private fun matches(portrait: CrashPortrait, thread: Thread, throwable: Throwable): Boolean {
        return same(portrait.processName, ProcessUtils.getProcessName(application))
                && same(portrait.threadName, thread.name)
                && same(portrait.throwableClassName, throwable.javaClass.name)
                && same(portrait.detailMessage, throwable.message)
                && (portrait.osVersion == 0 || portrait.osVersion == Build.VERSION.SDK_INT)
                && (portrait.appVersion.isNullOrEmpty() || portrait.appVersion == callback.getSdkVersion())
                && (portrait.updateVersion == 0 || portrait.updateVersion == versionCode())
                && (portrait.clazzName.isNullOrEmpty() && portrait.methodName.isNullOrEmpty()
                || throwable.stackTrace.any { same(portrait.clazzName, it.className) && same(portrait.methodName, it.methodName) })
    }

    private fun same(expected: String?, actual: String?) = expected.isNullOrEmpty() || expected == actual

    @Suppress("DEPRECATION")
    private fun versionCode(): Int {
        val app = application ?: return 0
        return app.packageManager.getPackageInfo(app.packageName, 0).versionCode
    }

    override fun getName(): String {
        return "CrashPortraitManager"
    }

    override fun shouldEnableOpt(): Boolean {
        return true
    }

    interface CrashPortraitCallback {
        fun getCrashPortraits(): List<CrashPortrait>

        fun getSdkVersion(): String

        fun onCrashCatchSucceed(crashPortrait: CrashPortrait)

        fun getCrashLimit(): Int
    }
}
