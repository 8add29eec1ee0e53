/*
 * Wrapper for a detail reply whose single post sits under the article key.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DynamicDetailResponse(
    @SerializedName("article")
    val article: Dynamic
)
