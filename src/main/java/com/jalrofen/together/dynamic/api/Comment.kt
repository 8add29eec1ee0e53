/*
 * Describes one comment that Gson fills from JSON, carrying its author, text, counts, flags and a
 * list of replies.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Comment(
        val id: String,
        @SerializedName("item_id") val articleId: String,
        val user: DynamicAuthor,
        val text: String,
        @SerializedName("create_time") val createTime: Long,
        @SerializedName("digg_count") val likedNum: Long,
        @SerializedName("reply_count") val replyNum: Long,
        @SerializedName("user_digg") val isLiked: Boolean,
        @SerializedName("is_poster") val isPoster: Boolean,
        @SerializedName("is_author") val isAuthor: Boolean,
        @SerializedName("reply_list") val replyList: List<Reply>,
)
