package com.bytedance.ttgame.main.internal.sdkmonitor

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import org.json.JSONObject

/**
 * The SDK's own monitoring (events, status and duration, API errors, SLA).
 */
interface ISdkMonitorLogService : IModuleApi {

    /** Gives the monitor what it reads at upload time. */
    fun interface DataProvider {
        fun provideSessionId(): String
    }

    fun setModuleLoggerDebug(b: Boolean?)

    fun monitorEvent(event: String?, statusJson: JSONObject?, durationJson: JSONObject?, extraJson: JSONObject?)

    fun monitorStatusAndDuration(service: String?, status: Int, extraJson: JSONObject?, logTypeJson: JSONObject?)

    fun monitorCommonLog(service: String?, logTypeJson: JSONObject?)

    fun monitorApiError(bTime: Long, eTime: Long, logTypeStr: String?, api: String?, version: String?, error: Int, extraJsonObj: JSONObject?)

    fun monitorSLA(bTime: Long, eTime: Long, logTypeStr: String?, api: String?, version: String?, error: Int, extJson: JSONObject)

    fun initMonitor(context: Context, did: String, config: SdkConfig, webConfigMap: Map<String, String>?, dataProvider: DataProvider)

    fun newModuleLogger(moduleFilter: String): IModuleLogger

    fun getLogTypeSwitch(logType: String): Boolean
}
