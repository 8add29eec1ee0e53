package gsdk.impl.account.toutiao

import com.bytedance.ttgame.base.GSDKError

/**
 * Analytics events of the login flow itself (start, method chosen, result, errors), sent like
 * AccountEventReporter's ("account_login_" and what happened).
 */
object LoginReporter {

    private fun send(event: String, vararg values: Any?) {
        AccountEventReporter.send("account_login_$event", *values)
    }

    @JvmStatic
    fun reportLoginStart(loginType: Int, page: String?, isAuto: Boolean) = send("start", loginType, page, isAuto)

    @JvmStatic
    fun reportVisitorLoginStart() = send("visitor_start")

    @JvmStatic
    fun reportLoginMethodClick(agreed: Boolean, multiCheckBox: Boolean, windowType: String?) =
        send("method_click", agreed, multiCheckBox, windowType)

    @JvmStatic
    fun reportLogin(errorCode: String?, errorMessage: String?, loginWay: String?, from: String?) =
        send("result", errorCode, errorMessage, loginWay, from)

    @JvmStatic
    fun reportLoginCompleted() = send("completed")

    @JvmStatic
    fun reportLoginSuccess(errorCode: String?, errorMessage: String?, loginWay: String?, from: String?) =
        send("success", errorCode, errorMessage, loginWay, from)

    @JvmStatic
    fun reportLoginFail(errorCode: Int, errorMessage: String?, from: String?) = send("fail", errorCode, errorMessage, from)

    @JvmStatic
    fun reportLoginError(error: GSDKError?, from: String?) = send("error", error, from)

    @JvmStatic
    fun reportLoginErrorDetail(error: GSDKError? = null, from: String? = null) = send("error_detail", error, from)

    @JvmStatic
    fun reportLoginResult(error: GSDKError? = null, logId: String? = null) = send("request_result", error, logId)

    @JvmStatic
    fun reportLoginRequestResult(error: GSDKError? = null, throwable: Throwable? = null, requestPath: String? = null) =
        send("request_error", error, throwable, requestPath)

    @JvmStatic
    fun reportLoginNetworkError(error: GSDKError?, throwable: Throwable?, requestPath: String?) =
        send("network_error", error, throwable, requestPath)

    @JvmStatic
    fun reportGsdkError(error: GSDKError?) = send("gsdk_error", error)

    @JvmStatic
    fun reportHistoryCount(autoLogin: String?, count: Int) = send("history_count", autoLogin, count)

    @JvmStatic
    fun reportBindTipsResult(choice: Int, duration: Long) = send("bind_tips_result", choice, duration)
}
