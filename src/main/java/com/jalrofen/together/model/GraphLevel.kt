/*
 * Wraps a single read-only integer level in an immutable data class.
 */
package com.jalrofen.together.model

data class GraphLevel(
    val level: Int
)
