/*
 * Request body that carries only a Paging value, serialized as paging.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class TopicRequest(
    val paging: Paging
)
