package com.bytedance.game.geditor.model

import android.media.MediaFormat

/**
 * Durations and presentation times are in microseconds, matching the Us suffix used by
 * MediaCodec.BufferInfo.
 */
interface MediaTrack {

    val frameDurationUs: Long

    val presentationTimeUs: Long

    /**
     *  获取 track index
     */
    fun getTrackIndex(): Int

    /**
     * 获取 mediaTrack 个数
     */
    fun getTrackCount(): Int

    /**
     * 获取 mime type
     */
    fun getMimeType(): String

    /**
     * 获取 output format
     */
    fun getOutputFormat(): MediaFormat

    /**
     * 跳转 targetTimeUs
     */
    fun seekTo(targetTimeUs: Long)

    /**
     * 读取下一帧
     */
    fun writeFrame(frame: RawMediaData): Boolean

    fun release()
}
