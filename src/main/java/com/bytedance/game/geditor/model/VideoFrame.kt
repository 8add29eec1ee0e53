/*
 * Pairs a framebuffer with its nanosecond timestamp, serial number and flag.
 */
package com.bytedance.game.geditor.model

import com.bytedance.game.geditor.egl.FrameBuffer

data class VideoFrame(
    val fbo: FrameBuffer,
    var ptsNs: Long,
    var serialNumber: Int,
    var flag: Int = 0,
)
