/*
 * Gives a tab its position index and an optional tag id, which defaults to -1.
 */
package com.jalrofen.together.game.menu

interface TagIndexable {
    fun index(): Int

    fun tagId(): Int {
        return -1
    }
}
