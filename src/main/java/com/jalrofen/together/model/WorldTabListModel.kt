/*
 * Wraps a mutable tab list whose reference and contents can both be changed.
 */
package com.jalrofen.together.model

data class WorldTabListModel(
    var tabs: MutableList<WorldTabModel>
)
