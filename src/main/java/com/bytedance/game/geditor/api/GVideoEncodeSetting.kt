/*
 * Serializable bundle of output parameters passed to the editor and preview. It holds size,
 * bitrate, frame rate, keyframe interval, bitrate mode, background fill and cover image format.
 */
package com.bytedance.game.geditor.api

import android.graphics.Bitmap

import com.bytedance.game.geditor.api.source.visual.GBackgroundFillInfo

import java.io.Serializable

class GVideoEncodeSetting(width:Int,
                          height:Int,
                          bitrate:Int,
                          fps:Int = 30,
                          iFrameInterval:Int = 5) : Serializable{
    var width: Int = width
    var height: Int = height
    var bitrate: Int = bitrate
    var fps: Int = fps
    var iFrameInterval = iFrameInterval
    /**
     * Constant bitrate unless changed after construction, since the constructor takes no mode.
     */
    var bitrateMode: GBitrateMode = GBitrateMode.CBR
    /**
     * Each setting gets its own fill info instance, so changing one doesn't affect another.
     */
    var backgroundFillInfo = GBackgroundFillInfo()
    var outputSizeIndex = -1
    var coverCompressFormat = Bitmap.CompressFormat.JPEG

}
