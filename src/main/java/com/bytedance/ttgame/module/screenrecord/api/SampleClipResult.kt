package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

/**
 * 录屏回调结果对象
 *
 * @param clipList 剪辑后的所有视频路径
 */
data class SampleClipResult(val gsdkError: GSDKError = GSDKError(0, "success"),
                            var clipList: MutableList<String> = mutableListOf())
