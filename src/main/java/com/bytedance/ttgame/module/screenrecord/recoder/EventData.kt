/*
 * String constants for record event steps, event payload keys and event names, plus one numeric
 * failure reason code.
 */
package com.bytedance.ttgame.module.screenrecord.recoder

object EventData {
    const val EVENT_STEP_START = "start"
    const val EVENT_STEP_PROCESS = "process"
    const val EVENT_STEP_STOP = "stop"
    const val EVENT_STEP_FINISH = "finish"
    const val EVENT_STEP_ERROR = "error"

    const val KEY_ROUND_ID = "round_id"
    const val KEY_PATH = "path"
    const val KEY_ERROR_CODE = "error_code"
    const val KEY_ERROR_MSG = "error_msg"
    const val KEY_EVENT_NAME = "event_name"
    const val KEY_EVENT_NAME_2 = "event_name2"
    const val KEY_DATA = "data"
    const val KEY_ULIEN_AUDIO_CODE = "u_audio_code"
    const val KEY_ULIEN_AUDIO_STATE = "u_audio_state"
    const val KEY_ULIEN_AUDIO_MSG = "u_audio_msg"
    /**
     * The key names describe the microsecond first and last timestamps of a recording.
     */
    const val KEY_LAST_TIMESTAMP_US = "last_ts"
    const val KEY_FIRST_TIMESTAMP_US = "first_ts"

    const val FAIL_REASON_CODE_ROM_SIZE_LIMIT = 13

    const val EVENT_ULIEN_AUDIO_RECORD = "gsdk_replay_ulien_audio_record"
    const val EVENT_ULIEN_AUDIO_SUPPORT = "gsdk_replay_ulien_audio_support"
    const val EVENT_MIX_RECORD_SOURCE = "gsdk_replay_mix_record_source"
}
