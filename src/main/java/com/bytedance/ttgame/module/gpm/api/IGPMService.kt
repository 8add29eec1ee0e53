package com.bytedance.ttgame.module.gpm.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Game performance monitoring: scenes (a named stretch of play whose frame rate, CPU and memory
 * are sampled), and the success rate and cost of SDK operations such as a login.
 */
interface IGPMService : IModuleApi {
    fun logSceneStart(scene: String?, scope: String?, params: Map<String, Any>?)

    fun logSceneInfo(scene: String?, scope: String?, message: String?, errorCode: Int)

    fun logSceneEnd(scene: String?, scope: String?, isSuccess: Boolean)

    fun monitorRateSuccess(event: String, module: String, extra: Map<String, Any?>?)

    fun monitorRateFailed(event: String, module: String, extra: Map<String, Any?>?)

    /** Starts timing event in module; key tells apart timings of one event that overlap. */
    fun monitorCostStart(event: String, module: String, key: String, extra: Map<String, Any?>?)

    /** Reports the time since the matching monitorCostStart; without one, nothing. */
    fun monitorCostEnd(event: String, module: String, key: String, extra: Map<String, Any?>?)
}
