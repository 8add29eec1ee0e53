/*
 * Carries one recommended user's profile, follow flags and optional room and status data. Its
 * helpers reduce the nullable fields to yes-or-no checks for display and joining.
 */
package com.jalrofen.together.model

data class FriendRecommendModel(
    val openid: String,
    val user_id: Long,
    val head_portrait: String,
    val name: String,
    val world_name: String,
    val meet_time: Long,
    val is_friend: Boolean,
    var is_my_followee: Boolean,
    var is_my_follower: Boolean,
    val is_online: Boolean,
    val status_sign: UserInfo.StatusSign?,
    val show_tag: Array<String>?,
    val from: Array<String>?,
    val room_info: UserInfo.UserRoom?,
    val para_id: String?,
    val artifact_num: Int? = 0,
    val fans_num: Int? = 0
) {
    /**
     * True only when a status sign exists and both its image and text contain non-whitespace
     * characters.
     */
    fun showStatus(): Boolean {
        status_sign?.let {
            if (it.image.isNotBlank() && it.text.isNotBlank()) {
                return true
            }
        }
        return false
    }

    /**
     * A missing room returns false; otherwise the room must be "public" with a non-blank world
     * name.
     */
    fun canJoin(): Boolean {
        val roomInfo = room_info ?: return false
        return roomInfo.room_level == "public" && roomInfo.world_name.isNotBlank()
    }

}
