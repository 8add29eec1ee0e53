/*
 * Holds the last intent passed to handleIntent and reads an audio-record delay from it only while
 * ReplayManager.debug is set; otherwise, or without an intent, the delay is 0.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

import android.content.Intent
import com.bytedance.ttgame.module.screenrecord.lib.common.ReplayManager

internal object TestKV {

    private const val TEST_DELAY_AUDIO_RECORD_MS = "screenrecord_delay_audio_record_ms"

    fun getDelayAudioRecordDelay(): Int {
        if (ReplayManager.debug) {
            intent?.also {
                return it.getIntExtra(TEST_DELAY_AUDIO_RECORD_MS, 0)
            }
        }
        return 0
    }

    private var intent: Intent? = null

    fun handleIntent(t: Intent) {
        intent = t
    }
}
