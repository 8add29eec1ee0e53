/*
 * Lists background fill modes (solid color, Gaussian blur, image) and converts integer codes into
 * them.
 */
package com.bytedance.ttgame.module.screenrecord.api

enum class SimpleBackgroundFillType {
    COLOR,
    GAUSSIAN_BLUR,
    IMAGE;

    companion object {
        /**
         * Codes 0, 1 and 2 give COLOR, GAUSSIAN_BLUR and IMAGE. Any other code falls back to
         * COLOR.
         */
        fun fromInt(type: Int): SimpleBackgroundFillType {
            return when (type) {
                0 -> COLOR
                1 -> GAUSSIAN_BLUR
                2 -> IMAGE
                else -> COLOR
            }
        }
    }
}
