/*
 * Rating prompt state for one strategy: qualification, praise flag and timestamps.
 */
package com.jalrofen.together.model

data class RatingStrategyModel(
    var index: String,
    var qualified: Boolean,
    var is_praised: Boolean,
    var last_cancel: Long,
    var last_feedback: Long
)
