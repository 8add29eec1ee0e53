/*
 * Groups rating strategies keyed by string with user-level praise and feedback fields.
 */
package com.jalrofen.together.model

data class RatingUserModel(
    var strategies: Map<String, RatingStrategyModel>,
    var has_praised: Boolean,
    var last_feedback: Long
)
