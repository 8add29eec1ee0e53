package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

/**
 * 录屏回调结果对象
 *
 */
data class ScreenRecordResult(val gsdkError: GSDKError = GSDKError(0, "success"))
