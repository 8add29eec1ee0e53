/*
 * One reply as parsed by Gson, which maps snake_case keys such as user_digg and digg_count onto
 * isLiked and likedNum.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * repliedUser is the only nullable author, so a reply without reply_to_user_info gets null there.
 */
@Keep
data class Reply(
    val id: String,
    val text: String,
    @SerializedName("reply_to_comment_id") val commentId: String,
    @SerializedName("create_time") val createTime: Long,
    @SerializedName(value = "user_digg") val isLiked: Boolean,
    @SerializedName(value = "is_poster") val isPoster: Boolean,
    val user: DynamicAuthor,
    @SerializedName(value = "is_author") val isAuthor: Boolean,
    @SerializedName(value = "digg_count") val likedNum: Long,
    @SerializedName("reply_to_user_info") val repliedUser: DynamicAuthor?,
)
