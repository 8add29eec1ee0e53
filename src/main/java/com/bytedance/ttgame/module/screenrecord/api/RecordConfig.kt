/*
 * Mutable recording settings; fps defaults to 30, audioPath to an empty string, and quality may be
 * null.
 */
package com.bytedance.ttgame.module.screenrecord.api

data class RecordConfig(
        var quality: Quality?,
        var fps: Int = 30,
        var audioEngineType: AudioEngineType,
        @Deprecated("unused")
        var videoOffset: Long,
        @Deprecated("unused")
        var audioOffset: Long,
        var audioPath: String? = ""
)
