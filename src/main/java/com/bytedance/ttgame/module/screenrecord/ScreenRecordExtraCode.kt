/*
 * Defines the negative failure codes of the screen record module and maps each one to a message
 * string.
 */
package com.bytedance.ttgame.module.screenrecord

object ScreenRecordExtraCode {
    /**
     * The codes -1 and -2 sit apart from the -1000 to -1013 block. All sixteen values are
     * distinct, and toMsg has one branch for each of them.
     */
    const val CODE_GET_AI_JSON_ERROR = -1

    const val CODE_EDITOR_PROXY_TIMEOUT_ERROR = -1000

    const val CODE_MUX_ERROR = -1001

    const val CODE_CUT_ERROR = -1002

    const val CODE_CONCAT_ERROR = -1003

    const val CODE_LOCAL_EDITOR_ERROR = -1004

    const val CODE_POLLING_QUERY_NO_VIDEO_ERROR = -1005

    const val CODE_POLLING_QUERY_LIMIT_COUNT_ERROR = -1006

    const val CODE_USER_PAUSE = -1007

    const val CODE_USER_DELETE = -1008

    const val CODE_NET_SERVER_OTHER_ERROR = -1009

    const val CODE_LOCAL_EDITOR_AUTH_ERROR = -1010

    const val CODE_SERVER_VESDK_CONFIG_NOT_FOUND = -1011

    const val CODE_DISPLAY_INTERRUPT_ERROR = -1012

    const val CODE_NO_IMAGE_ERROR = -1013

    const val CODE_UPLOAD_AUTH_ERROR = -2

    /**
     * Code 0 maps to an empty string and each named code to its own Chinese-language message.
     * Anything else, for example -1014 or any positive code, maps to "unknown error!".
     */
    fun toMsg(code: Int) = when(code) {
        0 -> ""
        CODE_EDITOR_PROXY_TIMEOUT_ERROR -> "调用编辑处理接口超时"
        CODE_NET_SERVER_OTHER_ERROR -> "服务端其他错误"
        CODE_MUX_ERROR -> "音视频合轨失败"
        CODE_CUT_ERROR -> "视频切割失败"
        CODE_CONCAT_ERROR -> "视频拼接失败"
        CODE_USER_PAUSE -> "用户进行了暂停"
        CODE_USER_DELETE -> "用户进行了删除"
        CODE_POLLING_QUERY_LIMIT_COUNT_ERROR -> "轮询服务端处理进度时轮询次数超过限制"
        CODE_POLLING_QUERY_NO_VIDEO_ERROR -> "轮询服务端处理进度时发现没有视频"
        CODE_LOCAL_EDITOR_ERROR -> "本地编辑出错"
        CODE_UPLOAD_AUTH_ERROR -> "视频云上传时鉴权出错"
        CODE_GET_AI_JSON_ERROR -> "获取远端切割信息出错"
        CODE_LOCAL_EDITOR_AUTH_ERROR -> "本地编辑鉴权出错"
        CODE_SERVER_VESDK_CONFIG_NOT_FOUND -> "服务端VESDK鉴权配置不存在"
        CODE_DISPLAY_INTERRUPT_ERROR -> "录制过程中用户开启了其他系统录屏"
        CODE_NO_IMAGE_ERROR -> "图片文件不存在，请检查生成任务时传入的图片字典"
        else -> "unknown error!"
    }
}
