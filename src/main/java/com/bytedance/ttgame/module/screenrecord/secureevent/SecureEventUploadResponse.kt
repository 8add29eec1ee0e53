/*
 * The body of a secure-event upload reply: a numeric code and a message.
 */
package com.bytedance.ttgame.module.screenrecord.secureevent

import androidx.annotation.Keep

@Keep
data class SecureEventUploadResponse(
    val code: Int,
    val message: String
)
