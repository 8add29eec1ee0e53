/*
 * Gson reads the article_id key of a publish response into articleId.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PublishResponse(
    @SerializedName("article_id") val articleId: String
)
