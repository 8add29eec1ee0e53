/*
 * Groups enter type, creation source, level and optional friend or inviter.
 */
package com.jalrofen.together.model

data class RoomEnterPreData(
    var worldName: String? = null,
    val enter_type: RoomEnterType,
    val create_from: RoomCreateType,
    val level: String,
    val friend: String? = null,
    val inviter: Inviter?,
    val is_quick_enter: Boolean = false,
    val trackerFrom: Int,
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and toString.
     */
    var world_id: String? = null
}
