/*
 * Top-level processed-videos reply carrying code, message and log_id; data is nullable and may be
 * absent.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProcessedVideosResponse(
    val code: Int,
    val message: String,
    @SerializedName("log_id")
    val logId: String,
    val data: ProcessedVideosData?
)
