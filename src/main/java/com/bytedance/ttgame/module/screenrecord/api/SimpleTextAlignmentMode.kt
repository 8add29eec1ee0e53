/*
 * Lists text alignment modes and converts integer codes into them.
 */
package com.bytedance.ttgame.module.screenrecord.api

enum class SimpleTextAlignmentMode {
    MODE_LEFT,
    MODE_RIGHT,
    MODE_CENTER;
    companion object {
        /**
         * Codes 0, 1 and 2 give left, right and center, so right comes before center. Any other
         * code falls back to MODE_LEFT.
         */
        fun fromInt(index: Int): SimpleTextAlignmentMode {
            return when (index) {
                0 -> MODE_LEFT
                1 -> MODE_RIGHT
                2 -> MODE_CENTER
                else -> MODE_LEFT
            }
        }
    }

}
