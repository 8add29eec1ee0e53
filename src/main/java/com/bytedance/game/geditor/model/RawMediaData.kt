/*
 * Mutable holder for one codec buffer, its codec index and frame metadata. Each instance gets its
 * own BufferInfo, and toString prints only the pts and flags from it.
 */
package com.bytedance.game.geditor.model

import android.media.MediaCodec

import java.nio.ByteBuffer

/**
 *  ByteBuffer原始帧数据
 */
data class RawMediaData(
    var buffer: ByteBuffer? = null,
    var index: Int = 0,  // media codec buffer index
    var bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo(), // 用于标识当前帧属性
) {

    override fun toString(): String {
        return "RawMediaData(buffer=$buffer, index=$index, pts = ${bufferInfo.presentationTimeUs}, flag=${bufferInfo.flags})"
    }
}
