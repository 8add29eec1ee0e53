/*
 * Enumerates the editing effects and gives each one a numeric code.
 */
package com.bytedance.ttgame.module.screenrecord.api

enum class SimpleEffectType {
    TRANSLATION,
    ROTATION,
    SCALE,
    TIME_SPEED,
    TIME_CURVE_SPEED,
    TIME_PAUSE,
    GRAY_FILTER,
    GAUSSIAN_BLUR;

    companion object {
        /**
         * Codes are grouped by hundreds: motion 0–2, timing 100–102, filters 200–201. They differ
         * from ordinal, since TIME_PAUSE is 101 although it is declared after TIME_CURVE_SPEED.
         * The exhaustive when stops compiling if a constant lacks a code.
         */
        fun toInt(type: SimpleEffectType): Int {
            return when (type) {
                TRANSLATION -> 0
                ROTATION -> 1
                SCALE -> 2
                TIME_SPEED -> 100
                TIME_PAUSE -> 101
                TIME_CURVE_SPEED -> 102
                GRAY_FILTER -> 200
                GAUSSIAN_BLUR -> 201
            }
        }
    }
}
