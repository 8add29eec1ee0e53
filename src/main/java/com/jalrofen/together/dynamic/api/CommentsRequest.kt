/*
 * Asks for one page of an article's comments, chosen by offset and count.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unless set, max_show_reply is sent as 2 and insert_comment_ids as an empty list.
 */
@Keep
data class CommentsRequest(
    @SerializedName("item_id")
    val dynamicId: String,
    val offset: Int,
    val count: Int,
    @SerializedName("max_show_reply")
    val replyCount: Int = 2,
    @SerializedName("insert_comment_ids")
    val topIds: List<String> = emptyList()
)
