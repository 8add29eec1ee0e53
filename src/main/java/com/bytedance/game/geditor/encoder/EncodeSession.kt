package com.bytedance.game.geditor.encoder

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.view.Surface
import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.model.EncodeContext
import com.bytedance.game.geditor.muxer.MuxerSink
import com.bytedance.game.geditor.util.CodecSelector
import com.bytedance.game.geditor.util.EditorLogger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The H.264 encoder of an export: the renderer draws into [inputSurface], and a drain thread
 * hands the encoded samples to the muxer until the end of stream, which stops the video track
 * (message 2). Creation failures are reported as -1200, later encoder failures as -1201.
 */
@SuppressLint("NewApi")
class EncodeSession(
    private val muxer: MuxerSink,
    private val eventHandler: EditorEventHandler
) {
    var inputSurface: Surface? = null
        private set

    private var codec: MediaCodec? = null
    private var drainThread: Thread? = null
    private val inputEnded = AtomicBoolean(false)

    @Volatile
    private var stopped = false

    /**
     * Configures the encoder for the setting; the returned context ends the input stream once the
     * renderer has drawn its last frame.
     */
    fun startEncoding(setting: GVideoEncodeSetting): EncodeContext {
        try {
            val format = MediaFormat.createVideoFormat(MIME_TYPE, setting.width, setting.height)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            format.setInteger(MediaFormat.KEY_BIT_RATE, setting.bitrate)
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, setting.bitrateMode.toSystemBitrateMode())
            format.setInteger(MediaFormat.KEY_FRAME_RATE, setting.fps)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, setting.iFrameInterval)
            EditorLogger.debug("EncodeSession startEncoding format = $format")
            val encoder = CodecSelector.createCodec(CodecSelector.fetchVideoCodecNames(format, true))
            codec = encoder
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = encoder.createInputSurface()
        } catch (t: Throwable) {
            eventHandler.postError(-1200, EditorLogger.toStackTraceString(t))
            throw t
        }
        return object : EncodeContext {
            override fun run() {
                signalEndOfInput()
            }
        }
    }

    fun start() {
        val encoder = codec ?: return
        encoder.start()
        drainThread = Thread({ drain(encoder) }, "Encoder-Drain-Thread").apply { start() }
    }

    private fun signalEndOfInput() {
        if (inputEnded.getAndSet(true)) return
        try {
            codec?.signalEndOfInputStream()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun drain(encoder: MediaCodec) {
        val info = MediaCodec.BufferInfo()
        try {
            while (!stopped) {
                val index = encoder.dequeueOutputBuffer(info, DRAIN_TIMEOUT_US)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxer.addVideoTrack(encoder.outputFormat)
                    muxer.startIfReady()
                } else if (index >= 0) {
                    val buffer = encoder.getOutputBuffer(index)
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // Codec config travels in the track format, not as a sample.
                        info.size = 0
                    }
                    if (buffer != null && info.size > 0) {
                        buffer.position(info.offset)
                        buffer.limit(info.offset + info.size)
                        muxer.writeVideoData(buffer, info)
                    }
                    encoder.releaseOutputBuffer(index, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        EditorLogger.info("EncodeSession end of stream")
                        muxer.stopVideoTrack(true)
                        return
                    }
                }
            }
        } catch (t: Throwable) {
            if (!stopped) {
                t.printStackTrace()
                eventHandler.postError(-1201, EditorLogger.toStackTraceString(t))
            }
        }
    }

    fun stop() {
        if (stopped) return
        stopped = true
        try {
            drainThread?.join(STOP_WAIT_MS)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        try {
            codec?.stop()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            codec?.release()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        inputSurface?.release()
        codec = null
    }

    private companion object {
        const val MIME_TYPE = "video/avc"
        const val DRAIN_TIMEOUT_US = 10_000L
        const val STOP_WAIT_MS = 500L
    }
}
