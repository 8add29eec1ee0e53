/*
 * Immutable custom status record holding an id, text and image string.
 */
package com.jalrofen.together.profile.data

import androidx.annotation.Keep

@Keep
data class CustomStatus(
    val id: String,
    val text: String,
    val image: String
)
