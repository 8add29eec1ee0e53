/*
 * Gson-mapped response body with a status code, a message and the JSON field log_id exposed as
 * logId.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AsyncStatusResponse(
    val code: Int,
    val message: String,
    @SerializedName("log_id")
    val logId: String,
)
