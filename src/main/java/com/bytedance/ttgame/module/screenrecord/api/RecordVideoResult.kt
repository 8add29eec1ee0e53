/*
 * Immutable record of a recorded video; gsdkError defaults to code 0 with message success.
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

data class RecordVideoResult (
    val id: String,
    val videoPath: String,
    val offsetMs: Long,
    val gsdkError: GSDKError = GSDKError(0, "success")
)
