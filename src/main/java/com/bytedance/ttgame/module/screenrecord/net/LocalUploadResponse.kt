/*
 * Carries the alias and share ids from a local upload reply, each defaulting to an empty string.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LocalUploadResponse(
    @SerializedName("alias_id") var aliasId: String = "",
    @SerializedName("share_id") var shareId: String = ""
)
