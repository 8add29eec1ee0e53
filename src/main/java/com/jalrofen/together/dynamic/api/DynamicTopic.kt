/*
 * Hashtag reference holding only its id, in the form that DynamicPostRequest lists in hashtags.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class DynamicTopic(
    val id: String
)
