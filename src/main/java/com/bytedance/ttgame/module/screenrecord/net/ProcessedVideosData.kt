/*
 * Wraps the processed video list, read from the JSON key trans_ret.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProcessedVideosData(
    @SerializedName("trans_ret")
    val videos: List<ProcessedVideos>
)
