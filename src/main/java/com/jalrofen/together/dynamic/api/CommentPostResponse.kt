/*
 * Carries the server's answer to a posted comment, which is the new comment's id.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommentPostResponse(
    @SerializedName("comment_id")
    val commentId: String,
)
