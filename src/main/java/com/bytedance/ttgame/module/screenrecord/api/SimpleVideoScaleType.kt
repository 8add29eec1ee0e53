/*
 * Lists four clip scaling modes and maps integer codes onto them.
 */
package com.bytedance.ttgame.module.screenrecord.api

enum class SimpleVideoScaleType {
    TYPE_CENTER_CROP, TYPE_CENTER_INSIDE, TYPE_CENTER, TYPE_FIT_XY;

    companion object {
        /**
         * Codes 0 to 3 follow declaration order. Any other code, such as -1 or 4, falls back to
         * TYPE_CENTER_CROP.
         */
        fun fromInt(index: Int): SimpleVideoScaleType {
            return when (index) {
                0 -> TYPE_CENTER_CROP
                1 -> TYPE_CENTER_INSIDE
                2 -> TYPE_CENTER
                3 -> TYPE_FIT_XY
                else -> TYPE_CENTER_CROP
            }
        }
    }
}
