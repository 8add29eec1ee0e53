/*
 * Pairs an id with the text of one short reply.
 */
package com.jalrofen.together.dynamic.api

import androidx.annotation.Keep

@Keep
data class ShortReply(
    val id: String,
    val text: String
)
