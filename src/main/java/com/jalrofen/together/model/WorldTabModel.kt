/*
 * Describes one tab by name, tab_id and starling_key, all reassignable strings.
 */
package com.jalrofen.together.model

data class WorldTabModel(
    var name: String,
    var tab_id: String,
    var starling_key: String,
)
