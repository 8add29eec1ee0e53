/*
 * Mirrors messages to Timber and forwards JSON payloads to the internal and SDK monitor services
 * looked up through ModuleManager. warn and debug build a tag, level and message object, pass it
 * through sendCommonLog and swallow any failure. reportCrash and reportSqliteException build event
 * payloads and send them with sendLog. reportSqliteException has no try block of its own, so
 * anything thrown inside it reaches the caller.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.account.api.LoginLogger
import org.json.JSONObject
import timber.log.Timber
import java.io.PrintWriter
import java.io.StringWriter

@Suppress("JoinDeclarationAndAssignment")
object MonitorLogger {
    /**
     * Returns the object itself, giving callers an instance-style accessor.
     */
    val instance: MonitorLogger get() = this

    fun warn(tag: String?, message: String?) {
        Timber.tag(tag.orEmpty()).w(message)
        try {
            val monitor = JSONObject()
            monitor.put("tag", tag ?: "")
            monitor.put("level", "w")
            monitor.put("message", message ?: "")
            // sendCommonLog uses !! on the internal service, so if that service is missing the
            // throw lands in this catch and the log is silently dropped.
            sendCommonLog(monitor)
        } catch (ignore: java.lang.Exception) {
        }
    }

    fun debug(tag: String?, message: String?) {
        Timber.tag(tag.orEmpty()).d(message)
        try {
            val monitor = JSONObject()
            monitor.put("tag", tag ?: "")
            monitor.put("level", "d")
            monitor.put("message", message ?: "")
            sendCommonLog(monitor)
        } catch (ignore: java.lang.Exception) {
        }
    }

    fun reportCrash(crash: CrashPortrait?) {
        if (crash == null) return

        try {
            val eventData = JSONObject()
            // If either service is missing, !! throws, the catch swallows it, and no crash event
            // is sent.
            eventData.put("login_id", ModuleManager.getService(
                    IGameSdkConfigService::class.java)!!.loginId)
            eventData.put("crash_msg", crash.toString())
            ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(
                "godzilla_hit_crash_portrait_result",
                eventData
            )
        } catch (ignore: Exception) {
        }
    }

    fun reportSqliteException(threadName: String?, e: Exception?) {
        val monitor = JSONObject()
        // With org.json, putting a null value removes the key, so a null thread name or a missing
        // ui flag leaves that field out.
        monitor.put("thread_name", threadName)
        monitor.put("crash_info", stackTraceOf(e))
        monitor.put("ui_flag", ModuleManager.getService(
                IGameSdkConfigService::class.java)?.getUiFlag())
        monitor.put("timestamp", System.currentTimeMillis())
        Timber.e("godzilla_log_type", monitor)
        ModuleManager.getService(IMainInternalService::class.java)?.sendLog("godzilla_catch_sqlite_exception", monitor)
    }

    private fun sendCommonLog(monitor: JSONObject?) {
        if (monitor == null) return
        ModuleManager.getService(IMainInternalService::class.java)!!.monitorCommonLog(
            "godzilla_log_type",
            monitor
        )
        // The SDK monitor service is optional. When present, it receives the same payload as the
        // internal one.
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.monitorCommonLog("godzilla_log_type", monitor)
    }

    private fun stackTraceOf(e: Exception?): String {
        return try {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            // A null exception prints nothing and yields an empty trace.
            e?.printStackTrace(pw)
            sw.buffer.toString()
        } catch (ex: java.lang.Exception) {
            LoginLogger.e("DatabaseExceptionPlugin", ex)
            // Falls back to the message, or to empty text when there is none.
            e?.message ?: ""
        }
    }
}
