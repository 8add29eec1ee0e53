/*
 * Gson reads the reply_id key of a post-reply response into replyId.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReplyPostResponse(
    @SerializedName("reply_id") val replyId: String
)
