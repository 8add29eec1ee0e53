/*
 * The id holds a processID or taskId. The error defaults to code 0 "success" and the video array
 * to empty.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

data class PostProcessResult constructor(
    /**
     * processID 或 taskId
     */
    val id: String,
    /**
     * 后处理结果
     */
    val gsdkError: GSDKError = GSDKError(
        0,
        "success"
    ),
    var videos: Array<ConvertResult> = arrayOf()
)
