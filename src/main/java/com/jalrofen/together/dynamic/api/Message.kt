/*
 * One notice entry with type and time; the like and comment payloads are both nullable, so either
 * may be absent.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Message(
    @SerializedName("message_type")
    val type: Int,
    val time: Long,
    @SerializedName("like_notice")
    val likeMessage: LikeMessage?,
    @SerializedName("comment_notice")
    val commentMessage: CommentMessage?
)
