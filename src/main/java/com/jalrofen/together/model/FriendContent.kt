/*
 * Nullable friend-request data: message strings, the originating room and an apply status that can
 * be reassigned.
 */
package com.jalrofen.together.model

data class FriendContent(
    val messages: Array<String>?,
    val from_room: String?,
    var apply_status: String?,
) {}
