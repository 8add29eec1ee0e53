/*
 * Gson-parsed reply to a local upload; its data is nullable, so check it before use.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep

@Keep
data class UploadLocalResponse(
    val code: Int,
    val message: String,
    val data: LocalUploadResponse?
)
