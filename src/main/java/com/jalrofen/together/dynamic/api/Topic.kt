/*
 * Gson model of one topic, where SerializedName maps snake_case JSON keys to camelCase fields and
 * Keep stops shrinkers from renaming them.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Topic(
    val id: String,
    val name: String,
    @SerializedName("trend_value")
    val trendValue: Int,
    @SerializedName("view_count")
    val viewCount: Int,
    @SerializedName("article_count")
    val articleCount: Int,
    val status: Int
)
