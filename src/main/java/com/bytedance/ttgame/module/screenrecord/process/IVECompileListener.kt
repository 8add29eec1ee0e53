/*
 * Callback contract for editor jobs: progress updates, a finish with an error code and message,
 * and cancellation, with shared error codes in the companion.
 */
package com.bytedance.ttgame.module.screenrecord.process

interface IVECompileListener {
    fun onProgress(progress: Float)

    fun onCompileFinished(error: Int, msg: String?)

    fun onCancelVE()

    companion object {
        // 转译视频超时
        val CODE_TIMEOUT_ERROR = -997

        // 转译 VESDK 初始化失败
        val CODE_VESDK_AUTH_ERROR = -996

        val CODE_CANCEL_VE = -998
    }
}
