/*
 * Base class holding the shared wave parameters and interval; each subclass defines the formula in
 * evaluate.
 */
package com.bytedance.game.geditor.model

abstract class TrigFunction(
        val amplitude: Double,
        val angularFrequency: Double,
        val phase: Double,
        val slope: Double,
        val offset: Double,
        val interval: Interval
) {
    abstract fun evaluate(x: Double): Double
}
