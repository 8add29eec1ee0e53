/*
 * One page of replies; count is parsed as sent, not computed from the size of replyList.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReplyListResponse(
    @SerializedName("reply_list") val replyList: List<Reply>,
    val count: Int,
    @SerializedName("has_more") val hasMore: Boolean
)
