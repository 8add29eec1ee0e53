/*
 * Serializable render output settings. The size comes either as explicit width and height or as a
 * size index, alongside frame rate, bitrate and background fill.
 */
package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

class SimpleOutputInfo : Serializable {
    var width: Int = 0

    var height: Int = 0

    var outputSizeIndex = 0
    var fps = 30
    var bitrate: Int = 0
    var backgroundFillInfo: SimpleBackgroundFillInfo = SimpleBackgroundFillInfo()

    /**
     * Sets explicit dimensions and leaves outputSizeIndex at 0.
     */
    constructor(width: Int, height: Int, fps: Int) {
        this.width = width
        this.height = height
        this.fps = fps
    }

    /**
     * Sets a size index and leaves width and height at 0. Bitrate stays 0 with either constructor
     * unless it is assigned later.
     */
    constructor(index: Int, fps: Int) {
        this.outputSizeIndex = index
        this.fps = fps
    }


    override fun toString(): String {
        return "SimpleOutputInfo(width=$width, height=$height, outputSizeIndex=$outputSizeIndex, fps=$fps, bitrate=$bitrate, backgroundFillInfo$backgroundFillInfo)"
    }
}
