/*
 * Describes an image sticker: a file path, its pixel width and height, an alpha value and a scale
 * mode, layered on the shared sticker timing and placement. The class has no primary constructor
 * and filePath has no initializer. Every constructor chain therefore ends in the single-argument
 * constructor, which is where filePath gets set.
 */
package com.bytedance.game.geditor.api.source.visual

import com.bytedance.game.geditor.api.GScaleType

open class GImageSticker : GBaseSticker {

    /**
     * 贴图路径
     */
    var filePath: String

    /**
     * 贴图宽度，默认0
     */
    var imageWidth = 0

    /**
     * 贴图高度，默认0
     */
    var imageHeight = 0

    /**
     * Overrides the base default of TYPE_FIT_XY, so an image sticker built without an explicit
     * scale type uses TYPE_CENTER_INSIDE.
     */
    override var scaleType = GScaleType.TYPE_CENTER_INSIDE
    var alpha = 1.0f

    /**
     * Delegates to the filePath constructor first, then overwrites timing, offsets, size and scale
     * mode; alpha stays at 1.0f here.
     */
    constructor(
        startTime: Double,
        duration: Double,
        filePath: String,
        offsetX: Int,
        offsetY: Int,
        imageWidth: Int,
        imageHeight: Int,
        scaleType: GScaleType
    ) : this((filePath)) {
        this.startTime = startTime
        this.duration = duration
        this.offsetX = offsetX
        this.offsetY = offsetY
        this.filePath = filePath
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        this.scaleType = scaleType
    }

    /**
     * Only this constructor sets alpha; every other construction path leaves it at 1.0f.
     */
    constructor(
        startTime: Double,
        duration: Double,
        filePath: String,
        offsetX: Int,
        offsetY: Int,
        imageWidth: Int,
        imageHeight: Int,
        scaleType: GScaleType,
        alpha: Float
    ) : this((startTime), (duration), (filePath), (offsetX), (offsetY), (imageWidth), (imageHeight), (scaleType)) {
        this.alpha = alpha
    }


    constructor(
        startTime: Double,
        duration: Double,
        filePath: String
    ) : this((filePath)) {
        this.startTime = startTime
        this.duration = duration
    }

    constructor(
        filePath: String
    ) {
        this.filePath = filePath
    }

    /**
     * Prints the image fields first, then the base fields nested after base=.
     */
    override fun toString(): String {
        return "GImageSticker(filePath='$filePath', imageWidth=$imageWidth, imageHeight=$imageHeight, scaleType=$scaleType, alpha=$alpha, base=${super.toString()})"
    }

}
