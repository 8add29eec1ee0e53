/*
 * Publish request body; only content and extra lack defaults, and content may still be null.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class DynamicPostRequest(
    val title: String? = null,
    val content: DynamicContent?,
    val hashtags: List<DynamicTopic>? = null,
    val type: Int = 1,
    val extra: PostExtra
)
