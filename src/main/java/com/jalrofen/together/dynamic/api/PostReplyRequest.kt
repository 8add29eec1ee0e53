/*
 * Describes the JSON body for posting a reply; Gson writes dynamicId, commentId and replyId under
 * the snake_case keys given.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PostReplyRequest(
    @SerializedName("item_id") val dynamicId: String,
    val text: String,
    @SerializedName("reply_to_comment_id") val commentId: String,
    @SerializedName("reply_to_reply_id") val replyId: String,
    val lang: String,
    val region: String,
)
