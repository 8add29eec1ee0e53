/*
 * Closed range that includes both ends, so 1.0 in Interval(0.0, 1.0) is true.
 */
package com.bytedance.game.geditor.model

class Interval(private val left: Double, private val right: Double) {
    operator fun contains(value: Double): Boolean {
        return value >= left && value <= right
    }
}
