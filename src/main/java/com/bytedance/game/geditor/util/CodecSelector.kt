/*
 * Finds video codecs that can handle a MediaFormat and opens the first one that works.
 * fetchVideoCodecNames scans the regular codec list in one direction (encoder or decoder) and
 * keeps codecs whose video capabilities accept the format's size and bitrate, logging each codec's
 * capabilities along the way. It then puts hardware codecs ahead of the rest and returns their
 * names. createCodec tries those names in order. Hardware detection uses platform flags on API 29+
 * and name prefixes below that.
 */
package com.bytedance.game.geditor.util

import android.annotation.TargetApi
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import java.util.Locale

object CodecSelector {

    /**
     * Only works for MediaCodecInfo elements, since each element is cast. Lower rank sorts first.
     */
    class CodecRankComparator<T> : java.util.Comparator<T> {
        override fun compare(p1: T, p2: T): Int {
            return compareValues(getCodecRank(p1 as MediaCodecInfo), getCodecRank(p2 as MediaCodecInfo))
        }
    }

    fun fetchVideoCodecNames(format: MediaFormat, encoder: Boolean): List<String> {
        EditorLogger.debug("fetchVideoCodecInfo() called with: format = $format, isEncoder = $encoder")
        // sortedWith is stable, so codecs of equal rank keep the order the platform listed them
        // in.
        return findMatchingCodecs(encoder, format)
            .sortedWith(CodecRankComparator())
            .map { it.name }
    }

    fun createCodec(codecNameList: List<String>): MediaCodec {
        EditorLogger.debug("createCodec() called with: codecNameList = $codecNameList")
        // A name that fails to instantiate is logged and skipped. An empty list goes straight to
        // the exception.
        for (codecName in codecNameList) {
            try {
                return MediaCodec.createByCodecName(codecName)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        throw Exception("createCodec() failed: no suitable codecs ! codecNameList = $codecNameList")
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun dumpCapabilities(info: MediaCodecInfo, cap: MediaCodecInfo.CodecCapabilities) {
        EditorLogger.debug("dumpCapability codec_name: ${info.name}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EditorLogger.debug("maxSupportedInstances: ${cap.maxSupportedInstances}")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            EditorLogger.debug("isHardwareAccelerated: ${info.isHardwareAccelerated}")
            EditorLogger.debug("isSoftwareOnly: ${info.isSoftwareOnly}")
        }
        // Codecs without video capabilities (audio codecs) stop after the general fields.
        val video = cap.videoCapabilities ?: return
        EditorLogger.debug("height_range: " + video.supportedHeights)
        EditorLogger.debug("width_range: " + video.supportedWidths)
        EditorLogger.debug("frame_rate_range: " + video.supportedFrameRates)
        EditorLogger.debug("bitrate_range: " + video.bitrateRange)
        EditorLogger.debug("width_alignment: " + video.widthAlignment)
        EditorLogger.debug("height_alignment: " + video.heightAlignment)
    }

    // Hardware codecs rank 0 and sort before the rest, which rank 1
    private fun getCodecRank(info: MediaCodecInfo): Int {
        var rank = 0
        if (!isHardwareCodec(info)) {
            rank += 1
        }
        return rank
    }

    private fun isHardwareCodec(info: MediaCodecInfo): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            info.isHardwareAccelerated
        } else {
            // Below API 29, any codec not judged software is treated as hardware.
            !isSoftwareCodec(info)
        }
    }

    private fun isSoftwareCodec(info: MediaCodecInfo): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            info.isSoftwareOnly
        } else {
            // Below API 29, guess from the codec name
            val name = info.name.lowercase(Locale.US)
            // Names starting with "arc." always count as hardware. Because && binds tighter than
            // ||, the ".sw." test applies only to "omx.sec." names, and the last two tests
            // together mean that a name with neither an "omx." nor a "c2." prefix counts as
            // software. For example, "OMX.google.h264.decoder" lowercases to a software match.
            if (name.startsWith("arc.")) {
                false
            } else name.startsWith("omx.google.")
                    || name.startsWith("omx.ffmpeg.")
                    || name.startsWith("omx.sec.") && name.contains(".sw.")
                    || name == "omx.qcom.video.decoder.hevcswvdec"
                    || name.startsWith("c2.android.")
                    || name.startsWith("c2.google.")
                    || !name.startsWith("omx.")
                    && !name.startsWith("c2.")
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun supportsFormat(
        format: MediaFormat,
        capabilities: MediaCodecInfo.VideoCapabilities
    ): Boolean {
        // Width and height must be present. If either is missing, getInteger throws and the caller
        // drops the codec.
        val width = format.getInteger(MediaFormat.KEY_WIDTH)
        val height = format.getInteger(MediaFormat.KEY_HEIGHT)
        var bitrate = 0
        try {
            bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE)
        } catch (t: Throwable) {
            //ignore
        }
        // A missing or zero bitrate skips the range check, so a 1920x1080 format with no bitrate
        // is judged on size alone.
        val bitrateSupported = if (bitrate != 0) {
            capabilities.bitrateRange.contains(bitrate)
        } else {
            true
        }
        val result = capabilities.isSizeSupported(width, height) && bitrateSupported
        return result
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun findMatchingCodecs(
        isEncoder: Boolean,
        format: MediaFormat
    ): List<MediaCodecInfo> {
        val mimeType = format.getString(MediaFormat.KEY_MIME)
        val result: MutableList<MediaCodecInfo> = ArrayList()
        val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        for (info in codecList.codecInfos) {
            // Skips codecs of the other direction, for example decoders when an encoder is wanted.
            if (info.isEncoder != isEncoder) {
                continue
            }
            try {
                // getCapabilitiesForType throws for a MIME type the codec lacks. That exception,
                // or any other raised while checking, drops the codec silently.
                val caps: MediaCodecInfo.CodecCapabilities = info.getCapabilitiesForType(mimeType)
                dumpCapabilities(info, caps)
                if (supportsFormat(format, caps.videoCapabilities)) {
                    result.add(info)
                }
            } catch (t: Throwable) {
                //ignore error
            }

        }
        return result
    }

}
