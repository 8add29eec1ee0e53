/*
 * Holds one page of comments, a count and a has_more flag that says whether another page follows.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CommentsResponse(
    val comments: List<Comment>,
    val count: Int,
    @SerializedName("has_more")
    val hasMore: Boolean
)
