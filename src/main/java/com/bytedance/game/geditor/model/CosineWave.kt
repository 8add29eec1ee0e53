/*
 * Cosine wave plus a line: A·cos(ωx+φ) + slope·x + offset. With A=2, offset=1 and all others 0, it
 * gives 3 at x=0.
 */
package com.bytedance.game.geditor.model

class CosineWave(
    amplitude: Double,
    angularFrequency: Double,
    phase: Double,
    slope: Double,
    offset: Double,
    interval: Interval
) :
    TrigFunction(amplitude, angularFrequency, phase, slope, offset, interval) {
    override fun evaluate(x: Double): Double {
        return amplitude * Math.cos(angularFrequency * x + phase) + slope * x + offset
    }

}
