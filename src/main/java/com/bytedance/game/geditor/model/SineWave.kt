/*
 * Sine wave plus a line, A·sin(ωx+φ) + slope·x + offset, that can be integrated into a CosineWave.
 */
package com.bytedance.game.geditor.model

class SineWave(
    amplitude: Double,
    angularFrequency: Double,
    phase: Double,
    slope: Double,
    offset: Double,
    interval: Interval
) :
    TrigFunction(amplitude, angularFrequency, phase, slope, offset, interval) {
    override fun evaluate(x: Double): Double {
        return amplitude * Math.sin(angularFrequency * x + phase) + slope * x + offset
    }

    /**
     * The result equals constant at x: its amplitude is -A/ω, its slope is offset, and its offset
     * cancels the other terms there. With A=ω=1 and all others 0, the offset is 1 and the value at
     * 0 is 0.
     */
    fun integrate(x: Double, constant: Double): TrigFunction {
        return CosineWave(
            -amplitude / angularFrequency,
            angularFrequency,
            phase,
            offset,
            (constant + amplitude / angularFrequency * Math.cos(angularFrequency * x + phase) - offset * x),
            interval
        )
    }
}
