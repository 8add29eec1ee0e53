/*
 * Tags each log line with a module name, writes it to Timber and forwards it as a JSON common log
 * to the ISdkMonitorLogService found through ModuleManager. monitorEvent packs status, duration
 * and extra maps into three JSON objects and sends them to the same service. Info, warning and
 * error lines always reach the monitor. Debug lines reach it only while the companion flag
 * isDebug, shared by every instance, is true.
 */
package com.bytedance.ttgame.core.sdkmonitor

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The internal constructor keeps creation inside this module; SdkMonitorLogService.newModuleLogger
 * builds one on each call, with moduleFilter used both as the Timber tag and as the monitor's
 * service name.
 */
class ModuleLogger internal constructor(moduleFilter: String) : IModuleLogger {

    private var mModuleFilter = moduleFilter

    /**
     * Always writes to Timber, but forwards to the monitor only when isDebug is true, so debug
     * output stays local by default.
     */
    override fun d(event: String?, message: String?) {
        Timber.tag(mModuleFilter).d(combineMessage(event, message))
        if (isDebug()) {
            commonLog(IModuleLogger.LogLevel.DEBUG, event, message)
        }
    }

    override fun i(event: String?, message: String?) {
        Timber.tag(mModuleFilter).i(combineMessage(event, message))
        commonLog(IModuleLogger.LogLevel.INFO, event, message)
    }

    override fun e(event: String?, message: String?) {
        e(event, message, null)
    }

    /**
     * A null throwable selects Timber's message-only overload; in either case the monitor receives
     * only the level, event and message, never the throwable.
     */
    override fun e(event: String?, message: String?, throwable: Throwable?) {
        if (throwable == null) {
            Timber.tag(mModuleFilter).e(combineMessage(event, message))
        } else {
            Timber.tag(mModuleFilter).e(throwable, combineMessage(event, message))
        }
        commonLog(IModuleLogger.LogLevel.ERROR, event, message)
    }

    override fun w(event: String?, message: String?) {
        w(event, message, null)
    }

    override fun w(event: String?, message: String?, throwable: Throwable?) {
        if (throwable == null) {
            Timber.tag(mModuleFilter).w(combineMessage(event, message))
        } else {
            Timber.tag(mModuleFilter).w(throwable, combineMessage(event, message))
        }
        commonLog(IModuleLogger.LogLevel.WARN, event, message)
    }

    fun isDebug(): Boolean {
        return isDebug
    }

    override fun monitorEvent(service: String, status: Any) {
        // Defaults: error code 0, duration -1 and no caller maps, so only the status, error_code,
        // duration and module keys are sent.
        monitorEvent(service, status, 0, -1, null, null, null)
    }

    override fun monitorEvent(
        service: String,
        status: Any,
        errorCode: Any,
        duration: Long,
        statusMap: MutableMap<String, Any>?,
        durationMap: MutableMap<String, Any>?,
        extraMap: MutableMap<String, Any>?
    ) {
        // A caller-supplied map is written into directly, so it keeps the added status and
        // error_code keys and loses any same-named entries. toMap() copies it before conversion.
        // Example: status "ok" with no map gives {"status":"ok","error_code":0}.
        val safeStatusMap = statusMap ?: mutableMapOf()
        safeStatusMap["status"] = status
        safeStatusMap["error_code"] = errorCode
        val statusJson = JSONObject(safeStatusMap.toMap())
        val safeDurationMap = durationMap ?: mutableMapOf()
        safeDurationMap["duration"] = duration
        val durationJson = JSONObject(safeDurationMap.toMap())
        val safeExtraMap = extraMap ?: mutableMapOf()
        // The module key always carries this logger's filter and replaces any caller value.
        safeExtraMap["module"] = mModuleFilter
        val extraJson = JSONObject(safeExtraMap.toMap())

        // Requires the service to be registered in ModuleManager; a null lookup throws at !!,
        // after the maps have been changed.
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!.monitorEvent(
            service, statusJson, durationJson, extraJson
        )
    }

    private fun commonLog(logLevel: IModuleLogger.LogLevel, event: String?, message: String?) {
        val logJson = JSONObject()
        // With Android's org.json, putting a null event or message removes that key, so a null
        // value is left out rather than stored as JSON null.
        try {
            logJson.put(
                "logLevel",
                logLevel
            )
            logJson.put(
                "event",
                event
            )
            logJson.put(
                "message",
                message
            )
        } catch (e: JSONException) {
            // On failure the error is only logged; whatever keys were already put are still sent
            // below.
            Timber.tag(mModuleFilter).e(e.message)
        }
        val service = ModuleManager.getService(ISdkMonitorLogService::class.java)
        service!!.monitorCommonLog(
            mModuleFilter, logJson
        )
    }

    private fun combineMessage(event: String?, message: String?): String {
        // Example: event "login" with a null message gives "event: login message: null".
        return "event: $event message: $message"
    }

    companion object {

        /**
         * Lives in the companion, so every ModuleLogger reads the same value;
         * SdkMonitorLogService.setModuleLoggerDebug writes it.
         */
        var isDebug : Boolean = false
    }

}
