package com.bytedance.ttgame.module.screenrecord

/**
 * The replay module's public error codes: -120xxx recording and tasks, -121xxx processing,
 * -122xxx server, -129999 anything else.
 */
object ScreenRecordErrorCode {
    const val SUCCESS = 0
    const val RECORD_EXIT_OR_OUT_OF_MEMORY = -120000
    const val RECORD_ERROR = -120001
    const val TASK_PAUSED = -120002
    const val TASK_DELETED = -120003
    const val ROUND_ID_ERROR = -120004
    const val FILE_NOT_EXIST = -120006
    const val INVALID_RANGE = -120007
    const val NO_HIGHLIGHT = -121001
    const val SERVER_PARAM_ERROR = -122001
    const val SERVER_NETWORK_ERROR = -122003
    const val SERVER_LOGIN_ERROR = -122004
    const val OTHER_ERROR = -129999

    /**
     * 0 gives an empty string; an unlisted code gives "unknown error!".
     */
    fun toMsg(code: Int) = when (code) {
        SUCCESS -> ""
        RECORD_EXIT_OR_OUT_OF_MEMORY -> "录制进程退出或内存不足"
        RECORD_ERROR -> "录制出错"
        TASK_PAUSED -> "任务已暂停"
        TASK_DELETED -> "任务已删除"
        ROUND_ID_ERROR -> "录制轮次不存在"
        FILE_NOT_EXIST -> "录制文件不存在"
        INVALID_RANGE -> "剪辑区间不合法"
        NO_HIGHLIGHT -> "没有可剪辑的片段"
        SERVER_PARAM_ERROR -> "请求参数错误"
        SERVER_NETWORK_ERROR -> "服务端或网络错误"
        SERVER_LOGIN_ERROR -> "登录状态失效"
        OTHER_ERROR -> "其他错误"
        else -> "unknown error!"
    }
}
