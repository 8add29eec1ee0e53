/*
 * Holds one comment notification as Gson reads it from JSON, pairing the comment and its author
 * with the article it belongs to; dynamicContent may be null, and the reply fields default to
 * empty strings when built in Kotlin.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommentMessage(
    @SerializedName("from_user")
    val user: DynamicAuthor,
    @SerializedName("comment_time")
    val time: Long,
    @SerializedName("comment_id")
    val commentId: String,
    @SerializedName("comment_content")
    val commentContent: String,
    @SerializedName("article_id")
    val dynamicId: String,
    @SerializedName("cover_images")
    val images: List<DynamicImage>,
    @SerializedName("article_type")
    val dynamicType: Int,
    val level: Int,
    @SerializedName("article_content")
    val dynamicContent: DynamicContent?,
    @SerializedName("reply_to_comment_text")
    val originComment: String = "",
    @SerializedName("reply_to_comment_id")
    val originCommentId: String = "",
    @SerializedName("article_status")
    val dynamicStatus: Int
)
