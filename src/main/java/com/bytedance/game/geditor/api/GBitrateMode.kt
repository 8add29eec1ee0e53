/*
 * Maps the library's two bitrate modes onto Android MediaCodec encoder bitrate-mode constants.
 */
package com.bytedance.game.geditor.api

import android.annotation.TargetApi
import android.media.MediaCodecInfo
import android.os.Build

enum class GBitrateMode {
    VBR,
    CBR,
    ;

    /**
     * Marked for API 21 because it reads the MediaCodecInfo.EncoderCapabilities bitrate-mode
     * constants.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun toSystemBitrateMode(): Int {
        // Any value other than VBR, which here can only be CBR, maps to the CBR constant.
        return if (this == VBR) {
            MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR
        } else {
            MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
        }
    }
}
