/*
 * Response envelope whose JSON keys code, message and data match the property names directly.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep

@Keep
data class ShowOnVideoListResponse(
    val code: Int,
    val message: String,
    val data: OnlineResponse?
)
