/*
 * Holds a name, a take-up flag and a reason string.
 */
package com.jalrofen.together.model

data class AvatarOrWorldContent(
    val name: String,
    val take_up: Boolean,
    val reason: String
)
