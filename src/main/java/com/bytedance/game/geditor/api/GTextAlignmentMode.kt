/*
 * Text alignment choices, with conversion from an integer code and to Android Layout.Alignment.
 */
package com.bytedance.game.geditor.api

import android.text.Layout

enum class GTextAlignmentMode {
    MODE_LEFT,
    MODE_RIGHT,
    MODE_CENTER;

    /**
     * This is a member function, so it needs an existing constant as receiver. 0, 1 and 2 give
     * left, right and center, and any other value falls back to MODE_LEFT.
     */
    fun fromInt(mode: Int): GTextAlignmentMode {
        return when (mode) {
            0 -> MODE_LEFT
            1 -> MODE_RIGHT
            2 -> MODE_CENTER
            else -> MODE_LEFT
        }
    }

    fun toLayoutAlign(): Layout.Alignment {
        return when (this) {
            // ALIGN_NORMAL and ALIGN_OPPOSITE follow text direction, so left and right swap for
            // right-to-left text.
            MODE_LEFT -> Layout.Alignment.ALIGN_NORMAL
            MODE_RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            MODE_CENTER -> Layout.Alignment.ALIGN_CENTER
        }
    }
}
