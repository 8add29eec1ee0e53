/*
 * Request body asking for replies under commentId in dynamicId, paged by offset and count.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReplyListRequest(
    @SerializedName("comment_id") val commentId: String,
    @SerializedName("item_id") val dynamicId: String,
    val offset: Int,
    val count: Int
)
