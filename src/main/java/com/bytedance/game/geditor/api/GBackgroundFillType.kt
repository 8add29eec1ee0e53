/*
 * Enumerates the three background fill kinds: solid color, Gaussian blur and image.
 */
package com.bytedance.game.geditor.api

enum class GBackgroundFillType {
    COLOR,
    GAUSSIAN_BLUR,
    IMAGE,
}
