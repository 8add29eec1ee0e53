/*
 * Payload of a video upload reply, mapping the JSON keys upload_id and ret_code onto Kotlin
 * properties.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UploadVidResponseData(
    @SerializedName("upload_id")
    val uploadId: String,
    @SerializedName("ret_code")
    val retCode: Int
)
