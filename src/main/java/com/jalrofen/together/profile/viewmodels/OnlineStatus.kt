/*
 * Maps integer codes to online states: 1 through 4 select ONLINE through OFFLINE, and any other
 * code, e.g. 0, yields UNKNOWN.
 */
package com.jalrofen.together.profile.viewmodels

enum class OnlineStatus {
    ONLINE, INVISIBLE, DO_NOT_DISTURB, OFFLINE, UNKNOWN;

    companion object {
        fun fromCode(code: Int): OnlineStatus {
            return when(code) {
                1 -> ONLINE
                2 -> INVISIBLE
                3 -> DO_NOT_DISTURB
                4 -> OFFLINE
                else -> UNKNOWN
            }
        }
    }
}
