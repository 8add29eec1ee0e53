/*
 * Three tabs indexed 0 to 2, whose tagId stays at the interface default of -1.
 */
package com.jalrofen.together.game.menu

enum class MenuTab(private val indexValue: Int): TagIndexable {
    EXPRESSION(0),

    FACE(1),

    INTERACTION(2);

    override fun index(): Int {
        return indexValue
    }
}
