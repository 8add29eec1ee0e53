/*
 * Generic envelope for a network reply: Gson fills the status code, message, "log_id" and typed
 * payload.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept from shrinking so Gson can reflect on it; code -1 and null data are the defaults.
 */
@Keep
open class BaseResponse<T>(
        var code: Int = -1,
        var message: String = "",

        @SerializedName("log_id")
        val logId: String = "",

        var data: T? = null
)
