/*
 * All parameters have defaults, so Kotlin emits a no-arg constructor Gson can use and absent keys
 * stay ""; an explicit JSON null still yields null.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ShareInfoResponseData(
    @SerializedName("info")
    val info: String? = "",
    @SerializedName("share_id")
    val shareId: String? = ""
)
