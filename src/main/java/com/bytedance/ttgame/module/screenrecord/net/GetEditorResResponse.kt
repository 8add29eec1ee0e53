/*
 * Holds the editor-resource reply: status code, message, log id and a nullable EditorRes payload.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.bytedance.ttgame.module.screenrecord.EditorRes
import com.google.gson.annotations.SerializedName

@Keep
data class GetEditorResResponse(
    val code: Int,
    val message: String,
    @SerializedName("log_id") val logId: String,
    val data: EditorRes?
)
