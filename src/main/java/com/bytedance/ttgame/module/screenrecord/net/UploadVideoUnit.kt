/*
 * Describes one video for upload by vid; the JSON keys unique_name, level and stream_offset map
 * onto name, priority and streamOffset.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UploadVideoUnit(
    val vid: String,
    @SerializedName("unique_name")
    var name: String? = "",
    @SerializedName("level")
    var priority:Int = 0,
    @SerializedName("stream_offset")
    var streamOffset:Float = 0f
)
