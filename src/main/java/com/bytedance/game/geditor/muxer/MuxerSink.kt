/*
 * Declares the calls an encoder makes on its output: register the video track, start when ready,
 * write encoded samples and stop the track.
 */
package com.bytedance.game.geditor.muxer

import android.media.MediaCodec
import android.media.MediaFormat

import java.nio.ByteBuffer

interface MuxerSink {
    fun addVideoTrack(format: MediaFormat): Int
    fun startIfReady(): Boolean
    fun writeVideoData(encodedData: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
    fun stopVideoTrack(notifyHandler: Boolean)
}
