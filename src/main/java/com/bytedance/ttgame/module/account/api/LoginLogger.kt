/*
 * Gives the account module one logging entry point that sends each message both to monitoring and
 * to the GLog service. Every level first posts a JSON record under game_debug_monitor to each
 * registered monitor service, then writes to GLog if it is available. Overloads without pathData
 * pass null, format overloads expand with String.format first, and Throwable overloads log the
 * stack trace text.
 */
package com.bytedance.ttgame.module.account.api

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.log.GLogPathData
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object LoginLogger {
    /**
     * Resolved once, on first access, by lazy. If ModuleManager returns null at that moment, null
     * is cached and GLog writes are skipped from then on, while monitor records still go out.
     */
    val gLogService: IGLogService? by lazy {
        ModuleManager.getService(IGLogService::class.java)
    }
    @JvmStatic
    fun d(tag: String, msg: String, pathData: GLogPathData? = null) {
        monitorLog("DEBUG", tag, msg)
        gLogService?.d(tag, msg, pathData)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        d(tag, msg, null)
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any) {
        // String.format uses the default locale. Too few args for the format throws before
        // anything is logged, and the same holds for every format overload below.
        d(tag, String.format(format, *args))
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        monitorLog("ERROR", tag, msg)
        gLogService?.e(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, format: String, vararg args: Any) {
        e(tag, String.format(format, *args))
    }

    @JvmStatic
    fun i(tag: String, msg: String, pathData: GLogPathData? = null) {
        monitorLog("INFO", tag, msg)
        gLogService?.i(tag, msg, pathData)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        i(tag, msg, null)
    }

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any) {
        i(tag, String.format(format, *args))
    }

    @JvmStatic
    fun v(tag: String, msg: String, pathData: GLogPathData? = null) {
        monitorLog("VERBOSE", tag, msg)
        gLogService?.v(tag, msg, pathData)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        v(tag, msg, null)
    }

    @JvmStatic
    fun v(tag: String, format: String, vararg args: Any) {
        v(tag, String.format(format, *args))
    }

    /**
     * Unlike d, i and v, the plain w and e message forms take no pathData and call GLog's
     * two-argument method directly.
     */
    @JvmStatic
    fun w(tag: String, msg: String) {
        monitorLog("WARN", tag, msg)
        gLogService?.w(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, format: String, vararg args: Any) {
        w(tag, String.format(format, *args))
    }

    /**
     * The logged message is the full stackTraceToString text, including causes, which can make the
     * monitor record large.
     */
    @JvmStatic
    fun e(tag: String, t: Throwable, pathData: GLogPathData? = null) {
        monitorLog("ERROR", tag, t.stackTraceToString())
        gLogService?.e(tag, t, pathData)
    }

    @JvmStatic
    fun e(tag: String, t: Throwable) {
        e(tag, t, null)
    }

    @JvmStatic
    fun w(tag: String, t: Throwable, pathData: GLogPathData? = null) {
        monitorLog("WARN", tag, t.stackTraceToString())
        gLogService?.w(tag, t, pathData)
    }

    @JvmStatic
    fun w(tag: String, t: Throwable) {
        w(tag, t, null)
    }

    /**
     * Services are looked up on every call rather than cached, so either may be absent and is then
     * skipped. Both receive the same JSONObject instance, and all four fields are non-null, so
     * putOpt adds each one.
     */
    private fun monitorLog(logType: String, tag: String, message: String) {
        val params = JSONObject().apply {
            putOpt("logType", logType)
            putOpt("module", "gsdk_account")
            putOpt("tag", tag)
            putOpt("message", message)
        }
        ModuleManager.getService(ICoreInternalService::class.java)?.monitorCommonLog("game_debug_monitor", params)
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.monitorCommonLog("game_debug_monitor", params)
    }
}
