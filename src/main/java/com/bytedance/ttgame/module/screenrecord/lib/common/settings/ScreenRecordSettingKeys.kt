/*
 * Defines the string names under which screen-recording options are looked up in a JSON settings
 * object. ScreenRecordSettings reads each key with a fallback default and its own range rules, so
 * an absent key never fails. Renaming a value here changes which JSON field is read, while the
 * Kotlin constant name stays the same for callers.
 */
package com.bytedance.ttgame.module.screenrecord.lib.common.settings

object ScreenRecordSettingKeys {
    const val SCREEN_RECORD_QUALITY = "screen_record_quality"
    const val SERVER_PROCESS_POLLING_INTERVAL = "server_process_polling_interval"
    const val SOCKET_NUM = "socket_num"
    const val OPT_SIMPLE_PROCESS_CUT_FIRST = "opt_simple_process_cut_first"
    const val ENABLE_SINGLE_CUT = "enable_single_cut"
    const val UPLOADER_CONCURRENT_FACTOR = "uploader_concurrent_factor"
    const val LOW_BIT_RATE_FACTOR = "screen_record_low_bit_rate_factor"
    const val BASE_BIT_RATE_FACTOR = "screen_record_base_bit_rate_factor"
    const val HIGH_BIT_RATE_FACTOR = "screen_record_high_bit_rate_factor"
    /**
     * These two audio-hook keys are read through ScreenRecordSettings.optInt. That helper drops
     * exceptions silently, unlike the other getters, which print a stack trace.
     */
    const val KEY_ENABLE_AUDIO_HOOK = "enable_audio_hook"
    const val KEY_FORCE_DISABLE_AUDIO_HOOK = "force_disable_audio_hook"
    const val OPT_AUDIO_REAL_TIME = "opt_audio_real_time"
    const val IS_USE_UPLOAD_SDK_V2 = "is_use_upload_sdk_v2"
    const val IS_USE_BYTE_REC = "is_use_byte_rec"
    const val LOCAL_EDITOR_TIME_OUT = "local_editor_time_out"
    const val IMAGE_UPLOAD_PARALLEL_NUM = "image_upload_parallel_num"
    const val IMAGE_UPLOAD_COUNT_PER_TASK = "image_upload_count_per_task"
    const val OPT_V1_SPEED_OPTIMIZE = "opt_v1_speed_optimize"
    const val CHECK_REUSE_AUTH_RESULT = "check_reuse_auth_result"
    const val IS_USE_IMAGE_UPLOAD_SDK_V2 = "is_use_image_upload_sdk_v2"
    const val OPT_V2_SPEED_OPTIMIZE = "opt_v2_speed_optimize"
    const val IS_USE_GSDK_DOWNLOADER = "is_use_gsdk_downloader"
    const val ENABLE_EGL_RENDER = "enable_egl_render"
}
