package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

/**
 * 剪辑回调结果对象
 *
 * @param mergedVideoPath 剪辑后生成的视频地址
 */
data class SampleCutResult(val gsdkError: GSDKError = GSDKError(0, "success"),
                           var mergedVideoPath: String = "")
