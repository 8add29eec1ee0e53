package com.bytedance.game.geditor.util

/**
 * Converts typographic points to pixels at 300 dpi, so 12 points give 50 pixels.
 */
object UnitConverter {

    fun pointsToPixels(points: Float): Float {
        val pixelsPerInch = 300
        val pointsPerInch = 72.0f
        return points / pointsPerInch * pixelsPerInch
    }
}
