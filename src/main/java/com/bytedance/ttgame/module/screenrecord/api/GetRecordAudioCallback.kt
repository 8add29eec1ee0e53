/*
 * Callback through which a RecordAudioResult is delivered.
 */
package com.bytedance.ttgame.module.screenrecord.api

interface GetRecordAudioCallback {
    fun onResult(result: RecordAudioResult)
}
