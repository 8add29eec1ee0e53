package com.bytedance.ttgame.module.screenrecord

enum class PostProcessError {
    // 没有问题
    NO_ERROR,

    // 没有高光时刻
    NO_HIGHLIGHT,

    // MediaMuxer 对应的
    MUX_ERROR,

    // 获取 AI 的 json 错误
    GET_AI_JSON_ERROR,

    // 解析 AI 返回的 json 数据失败
    PARSE_AI_JSON_ERROR,

    CLIP_ERROR,

    // 上传到 VCLOUD 错误
    UPLOAD_TO_VCLOUD_ERROR,

    // VCLOUD 鉴权无效
    UPLOAD_TO_VCLOUD_AUTH_INVALID,

    // 上传太频繁
    UPLOAD_TO_VCLOUD_TOO_FREQUENTLY,

    // 上传到服务器网络错误
    UPLOAD_TO_SERVER_NETWORK_ERROR,

    // 上传到服务器错误
    UPLOAD_TO_SERVER_UPLOAD_ERROR,

    // 上传到服务器转码错误
    UPLOAD_TO_SERVER_CONVERT_ERROR,

    // 上传到服务器超时
    UPLOAD_TO_SERVER_TIME_OUT,

    // 上传到服务器下载错误
    UPLOAD_TO_SERVER_DOWNLOAD_ERROR,

    // 视频云编辑错误
    VESDK_ERROR,

    // 视频云编辑鉴权错误
    VESDK_AUTH_ERROR,

    // 后端展示接口异常
    SHOW_ON_VIDEO_LIST_ERROR,

    // 视频合并失败
    VIDEO_MERGE_ERROR,

    // 本地上传服务错误
    LOCAL_UPLOAD_SERVER_ERROR,


    // 后端切片时间错误
    CUSTOM_CUT_INFO_ERROR,

    ROUND_ID_ERROR,

    PAUSE_HIGHLIGHT_TASK,
    DELETE_HIGHLIGHT_TASK,
    ALREADY_START_HIGHLIGHT_TASK,

    REQUEST_AUTH_SERVER_NET_ERROR,
    REQUEST_AUTH_CLIENT_NET_ERROR,
    REQUEST_AUTH_NOT_CONFIG,
    REQUEST_AUTH_ERROR,

    SERVER_CODE_LOGIN_INFO_INVALID_NEED_RE_LOGIN,
    SERVER_CODE_LOGIN_INFO_TIMEOUT_NEED_RE_LOGIN,

    DOWNLOAD_VE_RES_ZIP_ERROR,

    DOWNLOAD_LOCAL_EDITOR_RES_ERROR,

    OTHER_ERROR;

    /**
     * Codes are ordinals, so inserting or reordering entries changes the meaning of codes already
     * stored or passed on. Only OTHER_ERROR has the fixed code 999.
     */
    fun toCode(): Int {
        return (if (this == OTHER_ERROR) 999 else ordinal)
    }

    companion object {
        fun fromCode(code: Int): PostProcessError {
            // A code outside the ordinal range, such as -1, throws ArrayIndexOutOfBoundsException.
            return (if (code == 999) OTHER_ERROR else values()[code])
        }
    }

}
