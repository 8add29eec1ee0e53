/*
 * Pairs a progress value starting at 0 with a GSDK error that defaults to success.
 */
package com.bytedance.ttgame.module.screenrecord

import com.bytedance.ttgame.base.GSDKError

data class ProgressResult(
        var gsdkError: GSDKError = WrapperGSDKError.toSuccess(),
        var progress: Float = 0f
)
