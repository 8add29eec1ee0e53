/*
 * Holds a method name, a params string and a tracker model.
 */
package com.jalrofen.together.model

data class ActionModel(
    val method: String,
    val params: String,
    val tracker: TrackerModel
)
