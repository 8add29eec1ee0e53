package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

/**
 * 保存服务器回调结果对象
 */
data class SaveToServerResult(val gsdkError: GSDKError = GSDKError(0, "success"),
                              var taskId: String = ""
)
