/*
 * Page request holding a notice count and a cursor, serialized under their own names.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class MessageRequest(
    val count: Int,
    val cursor: Long
)
