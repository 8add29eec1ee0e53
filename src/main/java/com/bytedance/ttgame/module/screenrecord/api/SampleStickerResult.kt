package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

/**
 * 贴图添加结果对象
 *
 * @param resultPath 贴图作用后，生成的视频地址
 */
data class SampleStickerResult(val gsdkError: GSDKError = GSDKError(0, "success"),
                           var resultPath: String
)
