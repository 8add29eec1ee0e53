/*
 * Gson-parsed reply to a JSON upload: status code, message, log_id and a nullable build-info list.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UploadJsonResponse(
    val code: Int,
    val message: String,
    @SerializedName("log_id")
    val logId: String,

    val data: AiBuildInfoList?
)
