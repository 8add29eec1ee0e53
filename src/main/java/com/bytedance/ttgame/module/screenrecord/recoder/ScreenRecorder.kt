package com.bytedance.ttgame.module.screenrecord.recoder

import android.annotation.TargetApi
import android.app.Application
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.projection.MediaProjection
import android.os.Build
import android.view.Surface
import com.bytedance.ttgame.module.screenrecord.RecordError
import com.bytedance.ttgame.module.screenrecord.Util

/**
 * Records the screen of a MediaProjection to an mp4: a virtual display renders into the H.264
 * encoder's input surface, and a drain thread muxes the encoded frames into videoPath.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ScreenRecorder(private val videoPath: String, private val errorCallback: ErrorCallback) {

    interface ErrorCallback {
        fun onFail(error: RecordError, errorMsg: String)

        fun onEvent(event: String, what: Int, extra: Int, msg: String?)
    }

    @Volatile
    var firstTimeStampUs = -1L
        private set
    @Volatile
    var lastTimeStampUs = -1L
        private set
    var formatChangeCount = 0
        private set
    val formatInfoSb = StringBuilder()

    private var codec: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var inputSurface: Surface? = null
    private var projection: MediaProjection? = null
    private var drainThread: Thread? = null
    @Volatile
    private var stopped = false

    /**
     * 0 when recording started; -1 when the encoder, muxer or display could not be set up.
     */
    fun start(
        app: Application, codecName: String, format: MediaFormat?, mediaProjection: MediaProjection,
        width: Int, height: Int, fps: Int
    ): Int {
        return try {
            val encoder = MediaCodec.createByCodecName(codecName)
            codec = encoder
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            val surface = encoder.createInputSurface().also { inputSurface = it }
            muxer = MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            encoder.start()
            projection = mediaProjection
            virtualDisplay = mediaProjection.createVirtualDisplay(
                "gsdk-screen-record", width, height, app.resources.displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null
            )
            errorCallback.onEvent("screen_record_start", 0, fps, "${width}x$height")
            drainThread = Thread({ drain(encoder) }, "ScreenRecorder-Drain").apply { start() }
            0
        } catch (t: Throwable) {
            Util.errorLog("ScreenRecorder start failed", t)
            release()
            -1
        }
    }

    private fun drain(encoder: MediaCodec) {
        val info = MediaCodec.BufferInfo()
        var trackIndex = -1
        try {
            while (!stopped) {
                val index = encoder.dequeueOutputBuffer(info, DRAIN_TIMEOUT_US)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    formatChangeCount++
                    formatInfoSb.append(encoder.outputFormat).append(';')
                    if (trackIndex < 0) {
                        trackIndex = muxer!!.addTrack(encoder.outputFormat)
                        muxer!!.start()
                    }
                } else if (index >= 0) {
                    val buffer = encoder.getOutputBuffer(index)
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        info.size = 0
                    }
                    if (buffer != null && info.size > 0 && trackIndex >= 0) {
                        lastTimeStampUs = info.presentationTimeUs
                        if (firstTimeStampUs < 0) firstTimeStampUs = info.presentationTimeUs
                        muxer!!.writeSampleData(trackIndex, buffer, info)
                    }
                    encoder.releaseOutputBuffer(index, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }
        } catch (t: Throwable) {
            if (!stopped) {
                errorCallback.onFail(RecordError.RECORD_ERROR, Util.throwableToMsg(t))
            }
        }
    }

    /**
     * The recording position in microseconds since the first frame; 0 before it.
     */
    fun fetchRecordingTimestamp(): Long {
        return if (firstTimeStampUs < 0) 0 else lastTimeStampUs - firstTimeStampUs
    }

    fun stop() {
        if (stopped) return
        try {
            codec?.signalEndOfInputStream()
        } catch (t: Throwable) {
            Util.errorLog("ScreenRecorder signalEndOfInputStream failed", t)
        }
        try {
            drainThread?.join(STOP_WAIT_MS)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
        stopped = true
        release()
    }

    private fun release() {
        stopped = true
        virtualDisplay?.release()
        virtualDisplay = null
        inputSurface?.release()
        inputSurface = null
        projection?.stop()
        projection = null
        try {
            codec?.stop()
        } catch (t: Throwable) {
            Util.errorLog("ScreenRecorder codec stop failed", t)
        }
        codec?.release()
        codec = null
        try {
            muxer?.stop()
        } catch (t: Throwable) {
            Util.errorLog("ScreenRecorder muxer stop failed", t)
        }
        muxer?.release()
        muxer = null
    }

    private companion object {
        const val DRAIN_TIMEOUT_US = 10_000L
        const val STOP_WAIT_MS = 1_000L
    }
}
