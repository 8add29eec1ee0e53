/*
 * Audio recording result with read-only fields; its error defaults to code 0 with message
 * "success".
 */
package com.bytedance.ttgame.module.screenrecord.api

import com.bytedance.ttgame.base.GSDKError

data class RecordAudioResult(
    val id: String,
    val audioPath: String,
    val offsetMs: Long,
    val gsdkError: GSDKError = GSDKError(0, "success")
)
