/*
 * Turns an optional code and message into the metrics and extras maps of an IMonitorLogger call,
 * with overloads for Java callers. A null logger makes the call do nothing.
 */
package com.bytedance.ttgame.channelapi.monitor

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class MonitorLoggerHelper {
    companion object {
        /**
         * 监控log 默认不上报code(Int.MIN_VALUE)和msg(null)
         */
        @JvmStatic
        @JvmOverloads
        fun monitorLog(monitorLogger: IMonitorLogger?, event: String, status: Int, code: Int = Int.MIN_VALUE, msg: String? = null) {
            // Int.MIN_VALUE marks an absent code, so that value itself can't be reported; code
            // 2001 gives metrics {reason_code=2001}.
            val codeMap = if (code == Int.MIN_VALUE) null else mapOf(MonitorConstants.KEY_CODE to code)
            val msgMap = if (msg == null) null else mapOf(MonitorConstants.KEY_MSG to msg)
            monitorLogger?.log(event, status, codeMap, msgMap)
        }
    }
}
