/*
 * Immutable inviter record holding openId, room_link and inivite_code strings.
 */
package com.jalrofen.together.model

data class Inviter(
    val openId: String,
    val room_link: String,
    val inivite_code: String
)
