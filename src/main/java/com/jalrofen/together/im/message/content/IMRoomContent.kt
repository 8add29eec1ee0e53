/*
 * Holds the room invite message payload, together with the IM ext keys and status values that are
 * read alongside it.
 */
package com.jalrofen.together.im.message.content

import com.jalrofen.together.session.UserSession

const val IM_EXT_INVITE_EXPIRE_AT = "a:hamlet-room-invite:expire_at"
const val IM_EXT_INVITE_ROOM_LINK = "a:hamlet-room-invite:room_link"
const val IM_EXT_INVITE_STATUS = "a:hamlet-room-invite:status"
const val RoomInviteStatus_Applied = "applied"
const val RoomInviteStatus_Expired = "expired"
const val RoomInviteStatus_Invited = "invited"
const val RoomInviteStatus_Refused = "refused"

data class IMRoomContent(
    val host: String,
    val guest: String,
    val invite_code: String
) {
    /**
     * True when the host field equals the signed-in user's openId from UserSession.
     */
    fun isHost(): Boolean {
        return host == UserSession.getOpenId()
    }
}
