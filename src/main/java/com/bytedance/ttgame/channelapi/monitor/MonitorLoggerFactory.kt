/*
 * Creates monitor loggers; any type, TYPE_GSDK or not, yields a new GsdkMonitorLogger, whose
 * construction may throw.
 */
package com.bytedance.ttgame.channelapi.monitor

object MonitorLoggerFactory {

    const val TYPE_GSDK = 1

    fun newMonitorLogger(type: Int): IMonitorLogger {
        return when (type) {
            TYPE_GSDK -> {
                GsdkMonitorLogger()
            }
            else -> {
                GsdkMonitorLogger()
            }
        }
    }
}
