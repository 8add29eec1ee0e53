/*
 * Holds one processed video entry read by Gson, mapping snake_case JSON keys like ret_code and
 * video_md5 onto camelCase properties.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProcessedVideos(
        @SerializedName("ret_code")
        val retCode: Int,
        val vid: String,
        val aid: String,
        @SerializedName("share_id")
        val shareId: String,
        val url: String,
        @SerializedName("round_id")
        val roundId: String,
        @SerializedName("video_type")
        val type: Int,
        @SerializedName("cover")
        val coverUrl: String,
        @SerializedName("progress")
        val progress: Float,
        @SerializedName("template_extra")
        val templateExtra: String,
        @SerializedName("video_md5")
        val md5: String
)
