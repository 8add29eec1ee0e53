/*
 * Holds the shared constant tables for screen recording: string event names, numeric status
 * values, numeric failure reason codes, module and monitor service names, and one mutable set of
 * device strings. Everything lives in the companion object, so members are reached as Data.NAME
 * and instances of Data carry no state. The constants do nothing on their own; their meaning comes
 * from the code that reports or compares them.
 */
package com.bytedance.ttgame.module.screenrecord

class Data {
    companion object {
        /**
         * TIMBER_TAG and MONITOR_DEBUG_SERVICE_NAME hold the same string but are separate
         * constants, so changing one leaves the other as it was.
         */
        const val TIMBER_TAG = "screenrecord-debug"
        /**
         * Receivers see the string value, not the constant name, and the two differ in places:
         * EVENT_QUERY is "event_query", EVENT_HAS_KEY_MOMENT is camelCase "hasKeyMoment", and
         * EVENT_GENERATE_CREATE_VIDEO holds "generate_creative_video". DebugLogSummary.add stores
         * this value under "name".
         */
        const val EVENT_START = "start"
        const val EVENT_VESDK_AUTH = "vesdk_auth"
        const val EVENT_VE_EDITOR = "ve_editor"
        const val EVENT_LIGHT_PROCESS = "light_process"
        const val EVENT_MUX = "mux"
        const val EVENT_PCM_2_WAV = "pcm_2_wav"
        const val EVENT_CUT = "cut"
        const val EVENT_CONCAT = "concat"
        const val EVENT_PROCESS = "process"
        const val EVENT_RETRY_PROCESS = "retry_process"
        const val EVENT_RESUME_PROCESS = "resume_process"
        const val EVENT_SAMPLE_PROCESS = "sample_process"
        /**
         * The value puts the retry or resume word first ("retry_sample_process") while the
         * constant name puts SAMPLE first.
         */
        const val EVENT_SAMPLE_RETRY_PROCESS = "retry_sample_process"
        const val EVENT_SAMPLE_RESUME_PROCESS = "resume_sample_process"
        const val EVENT_STOP = "stop"
        const val EVENT_SHARE = "share"
        const val EVENT_DOWNLOAD = "download"
        const val EVENT_CUT_REMOTE_VIDEOS = "cut_remote_videos"
        const val EVENT_FETCH_AUTH = "fetch_auth"
        const val EVENT_MARK_KEY_MOMENT = "mark_keymoment"
        const val EVENT_HAS_KEY_MOMENT = "hasKeyMoment"
        const val EVENT_INNER_RECORD_ERROR = "innerRecordError"
        const val EVENT_INNER_RECORD_STOP_ERROR = "innerRecordStopError"
        const val EVENT_INNER_RECORD_STATE = "liveRecordState"
        const val EVENT_OBTAIN_TASK = "obtain_task"
        const val EVENT_DOWNLOAD_RES = "download_res"
        const val EVENT_FETCH_LAST_PENDING_VIDEOS = "fetch_last_pending_videos"
        const val EVENT_UPLOAD_JSON = "upload_json"
        const val EVENT_LOCAL_UPLOAD_JSON = "local_upload_json"
        const val EVENT_QUERY = "event_query"
        const val EVENT_UPLOAD_VIDEOS = "upload_videos"
        const val EVENT_UPLOAD_VIDS = "upload_vids"
        const val EVENT_DOWNLOAD_VIDEO = "download_video"
        const val EVENT_GET_RESOURCE = "get_resource"
        const val EVENT_EGL_RENDER = "egl_render"
        const val EVENT_GENERATE_CREATE_VIDEO = "generate_creative_video"
        const val EVENT_RETRY_GENERATE_CREATE_VIDEO = "retry_generate_creative_video"
        const val EVENT_RESUME_GENERATE_CREATE_VIDEO = "resume_generate_creative_video"
        const val EVENT_GET_RECORD_SOURCE_AUDIO = "get_record_source_audio"
        const val EVENT_GET_RECORD_SOURCE_VIDEO = "get_record_source_video"
        const val EVENT_SHOW_ON_VIDEO_LIST = "show_on_video_list"
        const val EVENT_ADD_STICKER = "add_sticker"
        const val EVENT_GET_VESDK_AUTH_PARAM = "get_vesdk_auth_param"
        const val EVENT_SAVE_TO_SERVER = "save_to_server"
        const val EVENT_ASYNC_STATUS = "async_status"
        const val EVENT_GET_AID = "get_alias_id"
        const val EVENT_GET_WEB_TRAFFIC = "get_web_traffic"
        const val EVENT_PREPARE = "prepare"
        /**
         * Status values are 0 for success, 1 for failure and -1 for begin. FAIL_REASON_CODE_OTHER
         * is also -1, so a status and a reason code cannot be told apart by value alone.
         */
        const val STATUS_SUCC = 0
        const val STATUS_FAIL = 1
        const val STATUS_BEGIN = -1
        /**
         * Reason codes are grouped by numeric range per step: start 10–12, stop 20, process 30–35,
         * mark 40, PCM to WAV 50–51, mux 60–61, CP JSON 70–71, cut 80–83, query 90–93, VE edit
         * 101–102, concat 110–112, and 113–146 for the remaining causes. The declaration order
         * does not follow the numbers (20 after 40, 132–133 after 136, 70–71 near the end), so
         * check the whole list before adding a value; all current values are distinct.
         */
        const val FAIL_REASON_CODE_START_UN_PREPARED = 10
        const val FAIL_REASON_CODE_START_FAIL_NO_PROXY = 11
        const val FAIL_REASON_CODE_START_FAIL_EXP = 12
        const val FAIL_REASON_CODE_MARK_WRONG_STATUS = 40
        const val FAIL_REASON_CODE_STOP_WRONG_STATUS = 20
        const val FAIL_REASON_CODE_PROCESS_NO_PROXY = 30
        const val FAIL_REASON_CODE_PROCESS_NO_VIDEO_INFO = 31
        const val FAIL_REASON_CODE_PROCESS_NO_VIDEO_FILE = 32
        const val FAIL_REASON_CODE_PROCESS_PROCESS_ERROR = 33
        const val FAIL_REASON_CODE_PROCESS_MAIN_PROCESS_WAS_KILLED = 34
        const val FAIL_REASON_CODE_PROCESS_START_SERVICE_ERROR = 35
        const val FAIL_REASON_CODE_MUX_TIMEOUT = 60
        const val FAIL_REASON_CODE_MUX_PROCESS_ERROR = 61
        const val FAIL_REASON_CODE_PCM_2_WAV_TIMEOUT = 50
        const val FAIL_REASON_CODE_PCM_2_WAV_PROCESS_ERROR = 51
        const val FAIL_REASON_CODE_CUT_TIMEOUT = 81
        const val FAIL_REASON_CODE_CUT_PROCESS_ERROR = 82
        const val FAIL_REASON_CODE_CUT_NO_CUT_INFO = 80
        const val FAIL_REASON_CODE_NO_MATCH = 83
        const val FAIL_REASON_CODE_CONCAT_TIMEOUT = 111
        const val FAIL_REASON_CODE_CONCAT_PROCESS_ERROR = 112
        const val FAIL_REASON_CODE_CONCAT_NO_CUT_INFO = 110
        const val FAIL_REASON_CODE_ROUND_ID_NO_ATTACH_TASK = 113
        const val FAIL_REASON_CODE_ROUND_ID_CUT_MODE_ERROR = 114
        const val FAIL_REASON_CODE_PROCESS_CLICK_PAUSE = 115
        const val FAIL_REASON_CODE_PROCESS_CLICK_DELETE = 116
        const val FAIL_REASON_CODE_VESDK_AUTH_TIMEOUT = 117
        const val FAIL_REASON_CODE_VESDK_AUTH_ERROR = 118
        const val FAIL_REASON_CODE_REQUEST_ASYNC_LOCAL_EDITOR_STATUS = 119
        const val FAIL_REASON_CODE_CP_JSON_IS_NULL = 120
        const val FAIL_REASON_CODE_REQUEST_AUTH_SERVER_NET = 121
        const val FAIL_REASON_CODE_REQUEST_AUTH_NOT_CONFIG = 122
        const val FAIL_REASON_CODE_REQUEST_LOGIN_TIME_OUT = 123
        const val FAIL_REASON_CODE_REQUEST_LOGIN_INVALID = 124
        const val FAIL_REASON_CODE_REQUEST_AUTH_PARAM = 125
        const val FAIL_REASON_CODE_REQUEST_SHOW_ON_VIDEO_LIST = 126
        const val FAIL_REASON_CODE_UPLOAD = 127
        const val FAIL_REASON_CODE_REQUEST_UPLOAD_VIDS = 128
        const val FAIL_REASON_CODE_DOWNLOAD = 129
        const val FAIL_REASON_CODE_CLIENT_NET_ERROR = 130
        const val FAIL_REASON_CODE_SERVER_NET_ERROR = 131
        const val FAIL_REASON_CODE_DOWNLOAD_RES_ERROR = 134
        const val FAIL_REASON_CODE_FETCH_PICTURE_UPLOAD_CONFIG_ERROR = 136
        const val FAIL_REASON_CODE_GET_RES_ZIP_ERROR = 132
        const val FAIL_REASON_CODE_DOWNLOAD_RES_ZIP_ERROR = 133
        const val FAIL_REASON_CODE_PICK_PIC_ERROR = 135
        const val FAIL_REASON_CODE_UPLOAD_PICTURE_ERROR = 137
        const val FAIL_REASON_CODE_UPLOAD_PICTURE_ID_ERROR = 138
        const val FAIL_REASON_CODE_QUERY_SHARE_INFO = 140
        const val FAIL_REASON_CODE_UPLOAD_ACTIVITY_INFO = 139
        const val FAIL_REASON_CODE_PIC_NOT_FOUND = 141
        const val FAIL_REASON_CODE_ADD_STICKER_TIMEOUT = 142
        const val FAIL_REASON_CODE_ADD_STICKER_ERROR = 143
        const val FAIL_REASON_CODE_LIGHT_PROCESS_TIMEOUT = 144
        const val FAIL_REASON_CODE_LIGHT_PROCESS_ERROR = 145
        const val FAIL_REASON_VE_EDIT_CANCEL_ERROR = 146
        const val FAIL_REASON_CODE_CP_RANGE_INFO_ERROR = 71
        const val FAIL_REASON_CODE_UPLOAD_CP_JSON_ERROR = 70
        const val FAIL_REASON_QUERY_NO_VIDEO = 90
        const val FAIL_REASON_QUERY_CONVERT_FAIL = 91
        const val FAIL_REASON_QUERY_TIMEOUT = 92
        const val FAIL_REASON_QUERY_ERROR = 93
        const val FAIL_REASON_VE_EDIT_TIMEOUT = 101
        const val FAIL_REASON_VE_EDIT_PROCESS_ERROR = 102
        /**
         * DebugLogSummary.add writes reasonCode only when it is not 0, and no code here is 0, so
         * every one of them, including -1, appears in the entry.
         */
        const val FAIL_REASON_CODE_OTHER = -1
        /**
         * The summary service in DebugLogSummary uses its own name, "screenrecord-debug-summary",
         * not any of these.
         */
        const val GPM_MODULE_NAME_REPLAY = "m_replay"
        const val MONITOR_DEBUG_SERVICE_NAME = "screenrecord-debug"
        const val MONITOR_GSDK_REPLAY_RATE_NAME = "gsdk_replay_rate"
        const val MONITOR_GSDK_REPLAY_RECORD_INFO_NAME = "gsdk_replay_record_info"
        const val MONITOR_GSDK_REPLAY_SHARE_INFO_NAME = "gsdk_replay_share_info"
        const val MONITOR_GSDK_REPLAY_PROCESS_INFO_NAME = "gsdk_replay_process_info"
        const val GPM_COLLECT_GSDK_REPLAY_RECORD = "gpm_collect_gsdk_replay_record"
        const val GPM_COLLECT_GSDK_REPLAY_PROCESS = "gpm_collect_gsdk_replay_process"
        /**
         * Mutable and insertion-ordered, held once in the companion object, so every caller shares
         * the same contents; adding a string already present leaves the set unchanged. It starts
         * empty, and nothing in this file fills it.
         */
        val UNSUPPORTED_DEVICE: MutableSet<String> = LinkedHashSet()
    }
}
