/*
 * Holds one nullable, mutable from_room string for a follow.
 */
package com.jalrofen.together.model

data class FollowContent(
    var from_room: String?
)
