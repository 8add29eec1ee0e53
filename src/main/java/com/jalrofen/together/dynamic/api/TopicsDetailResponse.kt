/*
 * Response body whose hashtags object maps each string key to a Topic.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class TopicsDetailResponse(
    val hashtags: Map<String, Topic>
)
