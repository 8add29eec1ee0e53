/*
 * Lists server response codes and turns them, together with a log id, into WrapperGSDKError values
 * grouped by cause; codes without a branch fall through to a generic error.
 */
package com.bytedance.ttgame.module.screenrecord

object NetCommonError {
    // 系统通用错误
    const val CODE_SYSTEM_COMMON_ERROR = -7000

    // 未登录
    const val CODE_LOGIN_INVALID = -1002

    // 登录过期
    const val CODE_LOGIN_TIMEOUT = -1003

    // 参数错误
    const val CODE_PARAM_ERROR = -1001

    const val CODE_OPEN_ID_ERROR = -2016

    const val CODE_SERVER_CONFIG_NOT_FOUND = -5002

    // 网络错误
    const val CODE_SERVER_NETWORK_ERROR = -5003

    /**
     * No branch in toGSDKError matches this code, so it takes the unknown-code path.
     */
    const val CODE_NO_HIGH_LIGHT_ERROR = -5000

    /**
     * The raw server code goes into extraErrorCode, except for config-not-found (-1011) and unknown
     * codes (-1009). Only unknown codes keep msg, while every branch attaches logId.
     */
    fun toGSDKError(code: Int, msg: String = "", logId: String): WrapperGSDKError {
        return when (code) {
            // System and network failures share -122003, so only extraErrorCode tells them apart.
            CODE_SYSTEM_COMMON_ERROR,
            CODE_SERVER_NETWORK_ERROR -> {
                WrapperGSDKError(-122003, extraErrorCode = code, additionalInfo = "logId: $logId")
            }
            // Open-id errors are grouped with the two login codes under -122004.
            CODE_OPEN_ID_ERROR,
            CODE_LOGIN_TIMEOUT,
            CODE_LOGIN_INVALID -> {
                WrapperGSDKError(-122004, extraErrorCode = code, additionalInfo = "logId: $logId")
            }
            // For example, code -5002 with logId abc yields -129999, extraErrorCode -1011 and
            // additionalInfo logId: abc.
            CODE_SERVER_CONFIG_NOT_FOUND -> {
                WrapperGSDKError(-129999, extraErrorCode = -1011, additionalInfo = "logId: $logId")
            }
            CODE_PARAM_ERROR -> {
                WrapperGSDKError(-122001, extraErrorCode = code, additionalInfo = "logId: $logId")
            }
            else -> {
                WrapperGSDKError(
                    -129999,
                    extraErrorCode = -1009,
                    additionalInfo = "服务端 Response 异常！ code:$code, msg:$msg, logId: $logId"
                )
            }
        }
    }
}
