/*
 * Template description read by Gson; the JSON key extra maps to templateExtra and cover_edit_info
 * maps to coverEditInfo.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only coverEditInfo is nullable, yet Gson can still leave the other fields null when their keys
 * are missing from the JSON.
 */
@Keep
data class TemplateInfo(
        @SerializedName("template")
        val template: String,
        @SerializedName("width")
        val width: Int,
        @SerializedName("height")
        val height: Int,
        @SerializedName("extra")
        val templateExtra: String,
        @SerializedName("cover_edit_info")
        val coverEditInfo :String?
)
