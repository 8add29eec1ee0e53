/*
 * Single-entry TagIndexable whose index and reported tag id are both zero.
 */
package com.jalrofen.together.game.menu

enum class FallbackTab(private val indexValue: Int, label: String, private val codeValue: Int): TagIndexable {
    EMPTY(0, "empty", 0);

    override fun tagId(): Int {
        return codeValue
    }

    override fun index(): Int {
        return indexValue
    }
}
