package com.bytedance.ttgame.module.screenrecord.recoder

import android.app.Application
import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.DisplayMetrics
import android.view.WindowManager
import timber.log.Timber
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * One screen-recording preset: the encoded size and its H.264 format. init builds HIGH (the
 * screen's size the encoder takes), BASE (3/4 of it) and LOW (1/2) once an AVC encoder is found;
 * without one they stay null and recording is unsupported.
 */
class Quality private constructor(val width: Int, val height: Int, val videoFormat: MediaFormat?) {

    companion object {
        private const val MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC
        private const val DEFAULT_FPS = 30
        private const val ALIGNMENT = 16

        var HIGH: Quality? = null
        var BASE: Quality? = null
        var LOW: Quality? = null
        var videoCodec: String? = null
        var inited = false
        var sBestWidth = 0
        var sBestHeight = 0

        /**
         * A bitrate given (> 0) wins over the one computed from the factor.
         */
        fun init(
            app: Application, debug: Boolean,
            highFactor: Int, baseFactor: Int, lowFactor: Int,
            highBitrate: Int, baseBitrate: Int, lowBitrate: Int
        ) {
            inited = true
            val codecInfo = findEncoder() ?: run {
                Timber.tag("screenrecord-debug").d("Quality.init: no $MIME_TYPE encoder")
                return
            }
            videoCodec = codecInfo.name
            val metrics = DisplayMetrics()
            (app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
            val caps = codecInfo.getCapabilitiesForType(MIME_TYPE).videoCapabilities
            // The largest size of the screen's shape the encoder takes, e.g. a 1080x2400 screen on
            // an encoder up to 1920 gives 864x1920.
            val scale = minOf(
                1f,
                caps.supportedWidths.upper.toFloat() / metrics.widthPixels,
                caps.supportedHeights.upper.toFloat() / metrics.heightPixels
            )
            sBestWidth = align((metrics.widthPixels * scale).toInt())
            sBestHeight = align((metrics.heightPixels * scale).toInt())
            HIGH = create(1f, highBitrate, highFactor)
            BASE = create(0.75f, baseBitrate, baseFactor)
            LOW = create(0.5f, lowBitrate, lowFactor)
            if (debug) {
                Timber.tag("screenrecord-debug").d("Quality.init codec=$videoCodec best=${sBestWidth}x$sBestHeight")
            }
        }

        fun calculateWithHeightNoAlign(width: Int, height: Int, scale: Float): Pair<Int, Int> {
            return Pair((width * scale).roundToInt(), (height * scale).roundToInt())
        }

        /**
         * The factor is bits per pixel of a second's frame area, e.g. 1280x720 at factor 5 gives
         * 4,608,000 bps.
         */
        fun calculateBitRate(width: Int, height: Int, factor: Int): Int = width * height * factor

        private fun create(scale: Float, bitrate: Int, factor: Int): Quality {
            val (w, h) = calculateWithHeightNoAlign(sBestWidth, sBestHeight, scale)
            val width = align(w)
            val height = align(h)
            val format = MediaFormat.createVideoFormat(MIME_TYPE, width, height)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            format.setInteger(MediaFormat.KEY_BIT_RATE, if (bitrate > 0) bitrate else calculateBitRate(width, height, max(factor, 1)))
            format.setInteger(MediaFormat.KEY_FRAME_RATE, DEFAULT_FPS)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            return Quality(width, height, format)
        }

        private fun align(value: Int): Int = value / ALIGNMENT * ALIGNMENT

        private fun findEncoder(): MediaCodecInfo? {
            return MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.firstOrNull { info ->
                info.isEncoder && info.supportedTypes.any { it.equals(MIME_TYPE, ignoreCase = true) }
            }
        }
    }
}
