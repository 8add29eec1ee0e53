/*
 * Integer error codes that AudioRecorder passes to onEvent; NO_ERROR marks a non-error event.
 */
package com.bytedance.ttgame.module.screenrecord.recoder.audio

object AudioErrorCode {
    const val NO_ERROR = 0
    const val ERROR_ENCODER_THREAD_EXCEPTION = 1
    const val ERROR_WAVE_AUDIO_WRITER_INIT = 2

    const val ERROR_WAVE_AUDIO_WRITER_FINISH = 3

    const val ERROR_AUDIO_FILE_LENGTH_44 = 4
}
