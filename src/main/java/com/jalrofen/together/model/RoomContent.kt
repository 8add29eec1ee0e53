/*
 * Room link with optional apply, invite and expiry data; only apply_status is mutable.
 */
package com.jalrofen.together.model

data class RoomContent(
    val room_link: String,
    val apply_code: String?,
    var apply_status: String?,
    val invite_code: String?,
    val from_room: String?,
    val expire_at: Long?,

    val from_apply: Boolean?,
)
