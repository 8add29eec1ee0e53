/*
 * Contract for reporting a status event with optional metrics and extras.
 */
package com.bytedance.ttgame.channelapi.monitor

interface IMonitorLogger {
    fun log(event: String, status: Int, metrics: Map<String, Any>? = null, extras: Map<String, Any>? = null)
}
