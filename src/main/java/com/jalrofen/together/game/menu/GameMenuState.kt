/*
 * Tabs of GameMenuFragment. The index picks both icon and fragment, the key goes to
 * WorldTrackManager.changeRoot, and the tag id is reported on click. Tag ids don't follow index
 * order: DYNAMIC is 146 and SOCIAL is 145.
 */
package com.jalrofen.together.game.menu

enum class GameMenuState(private val indexValue: Int, private val keyValue: String, private val codeValue: Int): TagIndexable {
    ROOM(0, "room_info", 141),
    HOME(1, "landing", 142),
    WORLD(2, "world", 143),
    AVATAR(3, "avatar", 144),
    DYNAMIC(4, "dynamic", 146),
    SOCIAL(5, "friends", 145);

    override fun tagId(): Int {
        return codeValue
    }

    fun key(): String {
        return keyValue
    }

    override fun index(): Int {
        return indexValue
    }
}
