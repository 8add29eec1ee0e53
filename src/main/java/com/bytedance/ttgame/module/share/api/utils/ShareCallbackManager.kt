/*
 * Keeps a single pending share callback. setCallback stores it, and handleShareResult wraps a
 * result in a map, delivers it once and clears it, so a later result with no new setCallback is
 * only logged.
 */
package com.bytedance.ttgame.module.share.api.utils

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback

object ShareCallbackManager {
    private var callback: IResultCallback? = null

    private val logService = ModuleManager.getService(IGLogService::class.java)!!

    private fun resetCallback() {
        callback = null
    }

    fun getCallback() = callback

    /**
     * 处理分享结果
     */
    fun handleShareResult(code: Int, message: String, extraCode: Int?, extraMessage: String?) {
        if (callback == null) {
            logService.e("gsdk_share_service", "callback = null")
            return
        }

        logService.d(
            "gsdk_share_service",
            "ShareCallbackManager.handleShareResult code=$code, message=$message, "
                    + "extraCode=$extraCode, extraMessage=$extraMessage"
        )

        // Missing extra values become -1 and an empty string, so every key in the map has a value.
        val result = mapOf(
            "code" to code,
            "message" to message,
            "extraErrorCode" to (extraCode ?: -1),
            "extraErrorMessage" to (extraMessage ?: ""),
            "needNativeMap" to true
        )

        val outerCallback = callback
        outerCallback?.onSuccess(result)
        // Clearing the callback after delivery stops a later result from reaching the same caller
        // again.
        resetCallback()
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: IResultCallback?) {
        ShareCallbackManager.callback = callback
    }
}
