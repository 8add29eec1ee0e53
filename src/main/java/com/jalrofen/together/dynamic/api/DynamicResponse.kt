/*
 * One page of articles, with the scroll_idx cursor and has_more flag read from snake_case JSON
 * keys.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DynamicResponse(
    val articles: List<Dynamic>,
    @SerializedName("scroll_idx")
    val scrollIdx: Long,
    @SerializedName("has_more")
    val hasMore: Boolean
)
