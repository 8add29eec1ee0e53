/*
 * Video generation result whose defaults are GSDKError(0, "success"), an empty roundId and an
 * empty videos array; generated equals compares that array by reference.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

data class GenerateVideoResult(val gsdkError: GSDKError = GSDKError(0, "success"),
                               var roundId: String = "",
                               var videos: Array<ConvertResult> = emptyArray())
