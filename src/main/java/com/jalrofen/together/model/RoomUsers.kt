/*
 * Immutable entry for one room member, as held in RoomModel.users.
 */
package com.jalrofen.together.model

data class RoomUsers(
    val open_id : String,
    val user_id : Long,
    val nickname : String,
    val head_portrait : String,
)
