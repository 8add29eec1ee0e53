/*
 * Response body listing topics, where hashtags is null when the key is absent.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class TopicsResponse(
    val hashtags: List<Topic>?
)
