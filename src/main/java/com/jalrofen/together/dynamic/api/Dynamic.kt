/*
 * Gson model of one post with its author, hashtags, content, stats and the viewer's own flags;
 * SerializedName maps the snake_case JSON keys onto these fields.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming the fields Gson matches by name.
 */
@Keep
data class Dynamic(
    val id: String,
    val author: DynamicAuthor,
    val hashtags: List<Topic> = emptyList(),
    @SerializedName("publish_time")
    val publishTime: Long,
    val content: DynamicContent,
    @SerializedName("is_author")
    val isAuthor: Boolean,
    @SerializedName("is_poster")
    val isPoster: Boolean,
    val stats: DynamicStatus,
    @SerializedName("user_digg")
    val userDigg: Boolean,
    val extra: PostExtra?
)
