/*
 * Article counters for views, comments and likes, each held as a Long.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class DynamicStatus(
    val views: Long,
    val comments: Long,
    val likes: Long
)
