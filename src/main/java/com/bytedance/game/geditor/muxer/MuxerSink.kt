package com.bytedance.game.geditor.muxer

import android.media.MediaCodec
import android.media.MediaFormat

import java.nio.ByteBuffer

/**
 * Video output path: add the track, start once ready, write encoded samples, then stop.
 */
interface MuxerSink {
    fun addVideoTrack2(format: MediaFormat): Int
    fun startIfReady2(): Boolean
    fun writeVideoData2(encodedData: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
    fun stopVideoTrack2(notifyHandler: Boolean)
}
