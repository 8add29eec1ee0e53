/*
 * Holds Chinese-language error messages and translates server result codes into GSDKError values
 * for the SDK.
 */
package gsdk.impl.main.DEFAULT

import com.bytedance.ttgame.base.GSDKError

internal class GsdkErrorMessages {
    companion object {
        val success: String = "success"
        val invalidParams: String = "参数错误"
        val tokenError: String = "token错误"
        val emptyServerList: String = "区服列表为空"
        val sdkOpenIdError: String = "sdk_open_id错误"
        val requestRateLimited: String = "请求被风控"
        val serverError: String = "服务端错误"
        val unknownError: String = "未知错误"
        val jsApiException: String = "js api 异常"
        val networkError: String = "网络错误"
        
        // Maps a server-side code to the SDK error code and message, keeping the original code as extra code
        fun toGsdkError(code: Int?, errorMessage: String?, additionalInfo: String?): GSDKError {
            var messageStr = unknownError
            
            // For example, -1002 gives -130002 with the token message, while 7 or null falls to
            // else and gives -139999 with the unknown-error message.
            val codeInt = when (code) {
                0 -> { messageStr = success; 0 }
                -1001 -> { messageStr = invalidParams; -130001 }
                -1003, -1002 -> { messageStr = tokenError; -130002 }
                -1601 -> { messageStr = emptyServerList; -130003 }
                -2016 -> { messageStr = sdkOpenIdError; -130004 }
                -4001 -> { messageStr = requestRateLimited; -130005 }
                -5000, 111, 112 -> { messageStr = serverError; -130006 }
                -133001, -30001 -> { messageStr = networkError; -133001 }
                -138001 -> { messageStr = jsApiException; -138001 }
                else -> -139999
            }
            
            // The server's own code is kept as the extra code, with -1 when it was null.
            return GSDKError(codeInt, messageStr, code ?: -1, errorMessage, additionalInfo)
        }
    }
}
