/*
 * Implements ISdkMonitorLogService by forwarding calls to SdkMonitorManager, except that the debug
 * switch and logger creation go to ModuleLogger. Every interface method is bracketed by
 * moduleApiMonitor.onApiEnter and onApiExit. Both calls receive the same descriptor: a module id,
 * the interface and implementation class names, the method name, the Java type names of its
 * parameters and its return type. The exit call runs only after the delegate returns normally, so
 * a thrown exception leaves an enter with no matching exit. Return values are held in a local so
 * that the exit is recorded before the method returns.
 */
package com.bytedance.ttgame.core.sdkmonitor

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import org.json.JSONObject

class SdkMonitorLogService : ISdkMonitorLogService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    override fun setModuleLoggerDebug(b: Boolean?) {
        // The enter and exit descriptors must match exactly, so if this signature changes, both
        // argument arrays must be changed together.
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "setModuleLoggerDebug", arrayOf("java.lang.Boolean"), "void")
        // b!! yields a non-null Boolean, so Kotlin resolves the call to the more specific non-null
        // overload below, not back to this one. A null argument throws before the flag changes,
        // and onApiExit is then skipped.
        setModuleLoggerDebug(b!!)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "setModuleLoggerDebug", arrayOf("java.lang.Boolean"), "void")
    }

    /**
     * Set whether module loggers also report debug messages to the monitor. Default is false.
     * @param b true to report debug messages
     */
    fun setModuleLoggerDebug(b: Boolean) {
        // Affects every ModuleLogger at once, including ones already created, because the flag
        // lives in ModuleLogger's companion object.
        ModuleLogger.isDebug = b
    }

    override fun monitorEvent(
        event: String?,
        statusJson: JSONObject?,
        durationJson: JSONObject?,
        extraJson: JSONObject?
    ) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorEvent", arrayOf("java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"), "void")
        // Arguments pass through unchanged; ModuleLogger.monitorEvent arrives here with the
        // status, duration and extra JSON it built, the last always holding a module key.
        SdkMonitorManager.monitorEvent(event, statusJson, durationJson, extraJson)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorEvent", arrayOf("java.lang.String", "org.json.JSONObject", "org.json.JSONObject", "org.json.JSONObject"), "void")
    }

    override fun monitorStatusAndDuration(
        service: String?,
        status: Int,
        extraJson: JSONObject?,
        logTypeJson: JSONObject?
    ) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorStatusAndDuration", arrayOf("java.lang.String", "int", "org.json.JSONObject", "org.json.JSONObject"), "void")
        // The int status and both JSON objects are handed over untouched; nothing is added or
        // validated here.
        SdkMonitorManager.monitorStatusAndDuration(service, status, extraJson, logTypeJson)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorStatusAndDuration", arrayOf("java.lang.String", "int", "org.json.JSONObject", "org.json.JSONObject"), "void")
    }

    override fun monitorCommonLog(service: String?, logTypeJson: JSONObject?) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorCommonLog", arrayOf("java.lang.String", "org.json.JSONObject"), "void")
        // ModuleLogger.commonLog calls this with its module filter as service and a JSON object
        // holding logLevel, event and message.
        SdkMonitorManager.monitorCommonLog(service, logTypeJson)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorCommonLog", arrayOf("java.lang.String", "org.json.JSONObject"), "void")
    }

    override fun monitorApiError(
        bTime: Long,
        eTime: Long,
        logTypeStr: String?,
        api: String?,
        version: String?,
        error: Int,
        extraJsonObj: JSONObject?
    ) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorApiError", arrayOf("long", "long", "java.lang.String", "java.lang.String", "java.lang.String", "int", "org.json.JSONObject"), "void")
        // Forwarded in the same order; bTime and eTime are passed as given, and no duration or
        // error mapping is computed here.
        SdkMonitorManager.monitorApiError(
            bTime,
            eTime,
            logTypeStr,
            api,
            version,
            error,
            extraJsonObj
        )
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorApiError", arrayOf("long", "long", "java.lang.String", "java.lang.String", "java.lang.String", "int", "org.json.JSONObject"), "void")
    }

    override fun monitorSLA(
        bTime: Long,
        eTime: Long,
        logTypeStr: String?,
        api: String?,
        version: String?,
        error: Int,
        extJson: JSONObject
    ) {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorSLA", arrayOf("long", "long", "java.lang.String", "java.lang.String", "java.lang.String", "int", "org.json.JSONObject"), "void")
        // Same shape as monitorApiError, except that extJson is declared non-null, so Kotlin
        // callers cannot pass null.
        SdkMonitorManager.monitorSLA(
            bTime,
            eTime,
            logTypeStr,
            api,
            version,
            error,
            extJson
        )
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "monitorSLA", arrayOf("long", "long", "java.lang.String", "java.lang.String", "java.lang.String", "int", "org.json.JSONObject"), "void")
    }

    override fun initMonitor(context: Context, did: String, config: SdkConfig, webConfigMap: Map<String, String>?, dataProvider: ISdkMonitorLogService.DataProvider) {
        // The \$ stops Kotlin from reading $DataProvider as a string template, so the descriptor
        // carries the JVM nested-class name ISdkMonitorLogService$DataProvider.
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "initMonitor", arrayOf("android.content.Context", "java.lang.String", "com.bytedance.ttgame.core.SdkConfig", "java.util.Map", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService\$DataProvider"), "void")
        // All five arguments, including a null webConfigMap, are passed through exactly as
        // received.
        SdkMonitorManager.initMonitor(
            context,
            did,
            config,
            webConfigMap,
            dataProvider
        )
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "initMonitor", arrayOf("android.content.Context", "java.lang.String", "com.bytedance.ttgame.core.SdkConfig", "java.util.Map", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService\$DataProvider"), "void")
    }

    override fun newModuleLogger(moduleFilter: String): IModuleLogger {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "newModuleLogger", arrayOf("java.lang.String"), "com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger")
        // A new logger is built on each call with no caching. Two calls with the same filter give
        // separate instances that share only the isDebug flag.
        val newModuleLogger = ModuleLogger(moduleFilter)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "newModuleLogger", arrayOf("java.lang.String"), "com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger")
        return newModuleLogger
    }

    override fun getLogTypeSwitch(logType: String): Boolean {
        moduleApiMonitor.onApiEnter("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "getLogTypeSwitch", arrayOf("java.lang.String"), "java.lang.Boolean")
        // The switch value comes straight from SdkMonitorManager and is returned unchanged;
        // nothing here caches it or supplies a default.
        val logTypeSwitch = SdkMonitorManager.getLogTypeSwitch(logType)
        moduleApiMonitor.onApiExit("core:impl:DEFAULT", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.core.sdkmonitor.SdkMonitorLogService", "getLogTypeSwitch", arrayOf("java.lang.String"), "java.lang.Boolean")
        return logTypeSwitch
    }
}
