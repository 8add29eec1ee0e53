/*
 * Holds a mutable translation and origin for an area, with maxDimension fixed as its larger side.
 */
package com.bytedance.game.geditor.render.animation

class AnimationTransform(val width: Float, val height: Float) {

    var translateX = 0.0f
    var translateY = 0.0f
    var originX = 0.0f
    var originY = 0.0f

    val maxDimension = Math.max(height, width)


    fun resetTranslation() {
        translateX = 0.0f
        translateY = 0.0f
    }

}
