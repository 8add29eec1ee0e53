/*
 * Immutable record of one room invitation: its code, room link, status, expiry, host and guest.
 */
package com.jalrofen.together.model

data class RoomInvite(
    val invite_code: String,
    val room_link: String,
    val status: String,
    val expire_time: Long,
    val is_apply : Boolean,
    val host :String,
    val guest :String
)
