package com.bytedance.ttgame.module.monitor.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Launch tracing and spans, thread count and battery current reports.
 */
interface IMonitorService : IModuleApi {
    fun startTrace()

    /**
     * Ends the launch trace at endActivityName; a trace longer than maxTimeMs is not reported.
     */
    fun endTrace(launchTag: String, endActivityName: String, maxTimeMs: Long)

    fun cancelTrace()

    fun startSpan(moduleName: String, taskName: String)

    fun endSpan(moduleName: String, taskName: String)

    fun reportThreadCount(scene: String)

    fun startCollectCurrent(scene: String)

    fun stopCollectCurrent(scene: String)
}
