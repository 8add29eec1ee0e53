/*
 * Gson model of one like notice: the liking user and time, the liked comment, and the article it
 * sits under, with SerializedName mapping JSON keys to Kotlin names.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LikeMessage(
    @SerializedName("from_user")
    val user: DynamicAuthor,
    @SerializedName("like_time")
    val time: Long,
    @SerializedName("like_type")
    val type: Int,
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
    val comment: String?,
    @SerializedName("reply_to_comment")
    val repliedComment: ShortReply?,
    @SerializedName("article_status")
    val dynamicStatus: Int,
)
