/*
 * Handles three password-related account flows: logging in with account and password, resetting a
 * forgotten password after a verification code is checked, and asking the server whether the
 * current account has a password. Each public entry point checks its input first, and rejected
 * input goes to AccountEventReporter and then to the caller's callback without any request being
 * sent. A private step then builds a parameter map and enqueues a call to AccountCodeApi. The call
 * goes to either the privatization endpoint or the default endpoint, chosen by
 * IRetrofitService.useAccountPrivatizationHost(). Results arrive asynchronously in the enqueue
 * callbacks, where server codes are turned into GSDKError and reported before the caller is told.
 * checkAndSubmitAccount must finish its code check, whose result carries a ticket, before
 * changePassword runs. The object keeps no mutable state of its own, and a successful login is
 * stored through LoginRepository and TTAccountLoginManager.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.rocketapi.account.AccountInfo
import com.bytedance.ttgame.sdk.module.account.api.AccountCodeApi
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.login.EmailCheckCodeResult
import com.bytedance.ttgame.sdk.module.account.login.SMSCheckCodeResult
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping
import org.json.JSONObject

/**
 * 密码登录和处理账号信息
 *
 */
object AccountPasswordLoginManager {
    /**
     * Tag attached to every LoginLogger debug line written by this object.
     */
    const val LOG_TAG = "gsdk_account_password_login_manager"

    /**
     * @param activity 用于风控验证弹窗的 Activity
     * @param userType 登录类型，密码登录的类型
     * @param account 账号，邮箱或手机号
     * @param password 密码
     * @param callback 回调
     */
    fun loginWithUserType(
        activity: Activity?,
        userType: Int,
        account: String?,
        password: String?,
        callback: ICallback<TTUserInfoResult>?
    ) {
        LoginLogger.d(LOG_TAG, "accountLoginWithUserType start")

        // loginWay is read once here and is only used for the event reports in the two validation
        // branches below. Because of the !!, a missing IGameSdkConfigService throws instead of
        // failing through the callback.
        val loginWay = ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginWay

        val mainService: IMainInternalService =
            ModuleManager.getService(IMainInternalService::class.java)!!
        val appContext = mainService.appContext

        // 只支持类型 17 的密码登录
        if (userType != 17) {
            // Any userType other than 17 stops here with code -105999 and the localized
            // parameter-error message, and no request is made. For example, userType 2 is rejected
            // here even though checkAndSubmitAccount accepts 2.
            val message =
                appContext.resources.getString(R.string.gsdk_incorrect_parameter)
            val errorHandleService =
                ModuleManager.getService(IAccountErrorHandleService::class.java)
            // error is null when IAccountErrorHandleService is not registered, and that null is
            // still passed on to reportGsdkError and to the callback result.
            val error = errorHandleService?.convertError(
                -105999,
                message
            )

            // 事件上报
            AccountEventReporter.reportLoginResult(
                "-105999",
                message,
                loginWay,
                "normal"
            )
            // reportLoginResult takes the raw code as a string, while reportGsdkError takes the
            // converted error object, so both forms of the failure get reported.
            AccountEventReporter.reportGsdkError(error)

            // With a null callback the failure is only reported, and the caller gets no answer.
            callback?.let {
                val result = TTUserInfoResult()
                result.gsdkError = error
                callback.onFailed(result)
            }

            // Without this return, invalid input would go on to the login request.
            return
        }

        // Null and "" both fail this check, but whitespace-only strings pass and are sent to the
        // server. Account is tested first, so when both values are empty the account-empty message
        // is the one used, and both cases share code -105063.
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
            val message = if (account.isNullOrEmpty()) {
                appContext.resources.getString(R.string.gsdk_account_empty_of_account)
            } else {
                appContext.resources.getString(R.string.gsdk_account_empty_of_password)
            }

            val errorHandleService =
                ModuleManager.getService(IAccountErrorHandleService::class.java)
            val error = errorHandleService?.convertError(
                -105063,
                message
            )

            // 事件上报
            AccountEventReporter.reportLoginResult(
                "-105063",
                message,
                loginWay,
                "normal"
            )
            AccountEventReporter.reportGsdkError(error)

            callback?.let {
                val result = TTUserInfoResult()
                result.gsdkError = error
                callback.onFailed(result)
            }

            return
        }

        // When execution reaches here, userType is 17 and both account and password are non-empty.
        loginWithPassword(activity, userType, account, password, callback)
    }

    /**
     * 提交账号和验证码到服务器，验证是否正确，并修改密码
     *
     * @param userType 登录类型，密码登录的类型
     * @param account 账号，邮箱或手机号
     * @param code 验证码
     * @param password 新密码
     * @param callback 回调
     */
    fun checkAndSubmitAccount(
        userType: Int,
        account: String?,
        code: String?,
        password: String?,
        callback: ICallback<GSDKError>?
    ) {
        // Unlike the empty-field cases below, a bad userType is answered through the callback only
        // and is not reported to AccountEventReporter.
        val mainService: IMainInternalService =
            ModuleManager.getService(IMainInternalService::class.java)!!
        val appContext = mainService.appContext

        // 2：手机号，17：邮箱
        if (userType != 2 && userType != 17) {
            // 参数错误
            val message =
                appContext.resources.getString(R.string.gsdk_incorrect_parameter)
            // The caller gets a bare GSDKError here, not a result wrapper, because this callback
            // is typed on GSDKError.
            callback?.onFailed(
                GSDKError(
                    -105999,
                    message
                )
            )

            return
        }

        // Fields are checked in the order account, code, password, and the first empty one decides
        // the message. All three cases share code -105063 and call reportAccountSubmit(4, true).
        if (account.isNullOrEmpty()) {
            // 账号为空
            val message =
                appContext.resources.getString(R.string.gsdk_account_empty_of_account)
            callback?.onFailed(GSDKError(-105063, message))

            // 事件上报
            AccountEventReporter.reportAccountSubmit(
                4,
                true
            )

            return
        }

        if (code.isNullOrEmpty()) {
            // 验证码为空
            val message =
                appContext.resources.getString(R.string.gsdk_account_empty_of_verification_code)
            callback?.onFailed(GSDKError(-105063, message))

            // 事件上报
            AccountEventReporter.reportAccountSubmit(
                4,
                true
            )

            return
        }

        if (password.isNullOrEmpty()) {
            // 密码为空
            val message =
                appContext.resources.getString(R.string.gsdk_account_empty_of_password)
            callback?.onFailed(GSDKError(-105063, message))

            // 事件上报
            AccountEventReporter.reportAccountSubmit(
                4,
                true
            )

            return
        }

        // 事件上报
        AccountEventReporter.reportAccountSubmit(
            4,
            false
        )

        // 17 sends the code to the email check. Given the check above, the else branch only runs
        // for userType 2, where the code is checked as an SMS code.
        when (userType) {
            17 -> {
                // The argument 21 is passed through unchanged to EmailLoginManager.checkEmailCode.
                EmailLoginManager.checkEmailCode(
                    account,
                    code,
                    21
                    , object : ICallback<EmailCheckCodeResult> {
                        override fun onSuccess(result: EmailCheckCodeResult?) {
                            // 事件上报
                            AccountEventReporter.reportCheckCodeSuccess(
                                4
                            )

                            // The ticket returned by the code check authorizes the password
                            // change. If result is null, a null ticket is still put into the
                            // request parameters.
                            changePassword(userType, password, result?.ticket, callback)
                        }

                        override fun onFailed(result: EmailCheckCodeResult?) {
                            // -100999 is used only in the event report when no error info came
                            // back. The callback receives result?.gsdkError, which may be null.
                            val errorCode = result?.gsdkError?.extraErrorCode
                                ?: -100999
                            val errorMsg = result?.gsdkError?.extraErrorMessage
                            AccountEventReporter.reportCheckCodeFailure(
                                4,
                                errorCode,
                                errorMsg
                            )

                            callback?.onFailed(result?.gsdkError)
                        }

                    })
            }
            else -> {
                // The SMS path takes no extra argument and follows the same success and failure
                // handling as the email path.
                PhoneLoginManager.checkSmsCode(account, code,
                    object : ICallback<SMSCheckCodeResult> {
                        override fun onSuccess(result: SMSCheckCodeResult?) {
                            // 事件上报
                            AccountEventReporter.reportCheckCodeSuccess(
                                4
                            )
                            changePassword(userType, password, result?.ticket, callback)
                        }

                        override fun onFailed(result: SMSCheckCodeResult?) {
                            val errorCode = result?.gsdkError?.extraErrorCode
                                ?: -100999
                            val errorMsg = result?.gsdkError?.extraErrorMessage
                            AccountEventReporter.reportCheckCodeFailure(
                                4,
                                errorCode,
                                errorMsg
                            )
                            callback?.onFailed(result?.gsdkError)
                        }
                    })
            }
        }
    }

    /**
     * 查询账号是否设置密码
     */
    fun getAccountAndPasswordInfo(callback: ICallback<AccountInfo>) {
        // Result is delivered only through the non-null callback, which is called exactly once for
        // each outcome of the request.
        LoginLogger.d(LOG_TAG, "start getAccountAndPasswordInfo")

        // The only request parameter is the token held by AccountCodeManager.
        val params = mapOf("token" to AccountCodeManager.getToken())
        // Each getService call here uses !!, so a missing IRetrofitService throws before any
        // request or report is made.
        val call = if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost()) {
            (ModuleManager.getService(IRetrofitService::class.java)!!)
                .createAccountBsdkRetrofit()
                .create(AccountCodeApi::class.java)
                .accountOverseaInfoPrivatization(true, params)
        } else {
            (ModuleManager.getService(IRetrofitService::class.java)!!)
                .createAccountBsdkRetrofit()
                .create(AccountCodeApi::class.java)
                .accountOverseaInfo(true, params)
        }
        
        // 事件上报
        AccountEventReporter.reportQueryStart()

        // The request runs asynchronously, and reportQueryStart is sent before the enqueue, so it
        // comes before any result event.
        call.enqueue(object : Callback<AccountPasswordResponse> {
            // On a transport failure the main code is -103001 with the localized network message,
            // and the extra code is -3000 with the throwable's message, or "" when it has none.
            override fun onFailure(call: Call<AccountPasswordResponse>?, throwable: Throwable?) {
                // event report
                AccountEventReporter.reportPasswordQuery(
                    false,
                    -3000,
                    throwable?.message
                )

                LoginLogger.d(LOG_TAG, "queryWhetherTheAccountHasPassword -> onFailure, errorMsg:$throwable")
                val mainService: IMainInternalService =
                    ModuleManager.getService(IMainInternalService::class.java)!!
                val message =
                    mainService.appContext.resources.getString(R.string.gsdk_account_network_error)
                val gsdkError = GSDKError(
                    -103001, message,
                    -3000,
                    throwable?.message ?: ""
                )
                val accountInfo = AccountInfo(gsdkError)

                callback.onFailed(accountInfo)
            }

            override fun onResponse(
                call: Call<AccountPasswordResponse>?,
                ssResponse: SsResponse<AccountPasswordResponse>?
            ) {
                LoginLogger.d(
                    LOG_TAG,
                    "getAccountAndPasswordInfo -> onResponse, body:" + ssResponse?.body()
                )

                // Only a 2xx response with a body is parsed. parseAccountInfo already puts the
                // server code, mapped to a GSDK code, into gsdkError.
                if (ssResponse?.isSuccessful == true && ssResponse.body() != null) {
                    val body = ssResponse.body()

                    val accountInfo = parseAccountInfo(body)

                    // On code 0 the mapped error is overwritten with GSDKError(0, "success"). For
                    // example, body code 0 with data.password true gives onSuccess with
                    // hasPassword true. Any nonzero code gives onFailed, with the raw server code
                    // kept as extraErrorCode.
                    if (body!!.code == 0) {
                        /**
                         * 接口请求成功的时候，服务端返回的errorCode == 0时，GSDK错误码由本地生成。
                         */
                        accountInfo.gsdkError = GSDKError(0, "success")

                        // 事件上报
                        AccountEventReporter.reportHasPassword(accountInfo.hasPassword)

                        callback.onSuccess(accountInfo)
                    } else {
                        AccountEventReporter.reportPasswordQuery(
                            false,
                            accountInfo.gsdkError.extraErrorCode,
                            accountInfo.gsdkError.extraErrorMessage
                        )

                        callback.onFailed(accountInfo)
                    }
                } else {
                    // A non-2xx response or a missing body gives -105999 "fail" and an AccountInfo
                    // that carries no account fields.
                    val gsdkError =
                        GSDKError(-105999, "fail")

                    AccountEventReporter.reportPasswordQuery(
                        false,
                        -105999,
                        "fail"
                    )

                    val accountInfo = AccountInfo(gsdkError)
                    callback.onFailed(accountInfo)
                }
            }
        })
    }

    /**
     * 使用密码登录操作
     */
    private fun loginWithPassword(
        activity: Activity?,
        userType: Int,
        account: String?,
        password: String?,
        callback: ICallback<TTUserInfoResult>?
    ) {
        // The request sends the keys password, account and user_type exactly as received from
        // loginWithUserType or from a retry after verification.
        val params: MutableMap<String, Any?> = HashMap()
        params["password"] = password
        params["account"] = account
        params["user_type"] = userType
        // The Retrofit instance is built once, and the host choice below only selects which
        // AccountCodeApi method creates the call.
        val retrofit = (ModuleManager.getService(IRetrofitService::class.java)!!)
            .createAccountBsdkRetrofit()

        val call: Call<UserInfoResponse> = if ((ModuleManager.getService(IRetrofitService::class.java)!!)
                .useAccountPrivatizationHost()
        ) {
            retrofit.create(AccountCodeApi::class.java)
                .LoginAccountCodePrivatization(true, params)
        } else {
            retrofit.create(AccountCodeApi::class.java).LoginAccountCode(true, params)
        }


        call.enqueue(object : Callback<UserInfoResponse> {
            // The error comes from NetworkError.createGSDKError(t). When the error service is
            // missing, error is null and the reported code string becomes "null".
            override fun onFailure(call: Call<UserInfoResponse>?, t: Throwable?) {
                LoginLogger.d(LOG_TAG, "onFailure, errorMsg:$t")
                val errorHandleService =
                    ModuleManager.getService(IAccountErrorHandleService::class.java)
                val networkError: IAccountErrorHandleService.NetworkError? = errorHandleService?.networkError
                val error = networkError?.createGSDKError(t)

                // 事件上报
                AccountEventReporter.reportLoginResult(
                    error?.extraErrorCode.toString(),
                    error?.extraErrorMessage,
                    ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginWay,
                    "normal"
                )

                // The request URL is attached to the network-error report, and it is null when
                // call or its request is null.
                val requestUrl: String? = call?.request()?.url
                AccountEventReporter.reportNetworkError(error, t, requestUrl)

                callback?.let {
                    val result = TTUserInfoResult()
                    result.gsdkError = error
                    callback.onFailed(result)
                }
            }

            override fun onResponse(
                call: Call<UserInfoResponse>?,
                response: SsResponse<UserInfoResponse>?
            ) {
                LoginLogger.d(
                    LOG_TAG,
                    "startAccountCodeLogin -> onResponse, body:" + response?.body()
                )
                if (response?.isSuccessful == true && response.body() != null) {
                    val userInfoResponse = response.body()
                    // On success the user info is saved through LoginRepository and set on
                    // TTAccountLoginManager before the callback runs. toTTUserInfo is called again
                    // to build the result object that is handed to the caller.
                    if (userInfoResponse!!.isSuccess) {
                        LoginRepository().saveUserInfo(userInfoResponse.data)
                        TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfoResponse.data))

                        // 事件上报
                        AccountEventReporter.reportLoginResult(
                            "",
                            "",
                            ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginWay,
                            "normal"
                        )

                        callback?.let {
                            val result = TTUserInfoResult()
                            result.data =
                                TTAccountLoginManager.getInstance()
                                    .toTTUserInfo(userInfoResponse.data)
                            callback.onSuccess(result)
                        }
                    } else if (userInfoResponse.isSharkProcessingError) {
                        LoginLogger.d(LOG_TAG, "start shark process")

                        SharkProcessingHelper.showSharkProcessingDialog(
                            activity,
                            userInfoResponse.code,
                            object : SharkProcessingHelper.SharkProcessListener {
                                // After verification succeeds, the same arguments and callback are
                                // sent again as a new request, so the caller hears back from that
                                // request and not from this one.
                                override fun onVerifySuccess() {
                                    LoginLogger.d(LOG_TAG, "shark process success")
                                    loginWithPassword(activity, userType, account, password, callback)
                                }

                                override fun onVerifyFail(
                                    code: Int,
                                    extra: JSONObject?,
                                    listener: SharkProcessingHelper.VerifyCallback?
                                ) {
                                    LoginLogger.d(
                                        LOG_TAG,
                                        "shark process fail, code: $code, extra:$extra"
                                    )

                                    // If the failure code is itself a risk-control code, the login
                                    // ends with -105062. Any other failure code sends the login
                                    // again with the same arguments, which may open the dialog
                                    // once more.
                                    if (SharkProcessingHelper.isSharkProcessingCode(code)) {
                                        /**
                                         * 不进行登录，弹框消失后返回该状态的错误码
                                         */
                                        val message: String =
                                            (ModuleManager.getService(IMainInternalService::class.java)!!).appContext
                                                .getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message)

                                        // 事件上报
                                        AccountEventReporter.reportLoginResult(
                                            "-105062",
                                            message,
                                            ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginWay,
                                            "normal"
                                        )

                                        // The extra code keeps the original server response code,
                                        // and the localized dismiss message fills both message
                                        // fields.
                                        val gsdkError = GSDKError(
                                            -105062,
                                            message,
                                            userInfoResponse.code,
                                            message
                                        )
                                        AccountEventReporter.reportGsdkError(gsdkError)
                                        callback?.let {
                                            val result = TTUserInfoResult()
                                            // Even on this failure, result.data is filled from
                                            // whatever user data the response carried.
                                            result.data =
                                                TTAccountLoginManager.getInstance()
                                                    .toTTUserInfo(userInfoResponse.data)
                                            result.gsdkError = gsdkError
                                            callback.onFailed(result)
                                        }
                                    } else {
                                        loginWithPassword(activity, userType, account, password, callback)
                                    }
                                }
                            }
                        )
                    } else {
                        // For other business errors the conversion is left to
                        // ITTAccountErrorHandleService, and gsdkError is null if that service is
                        // missing. The event report uses the raw server code and message.
                        val service =
                            ModuleManager.getService(ITTAccountErrorHandleService::class.java)
                        val gsdkError: GSDKError? = service?.convertError(userInfoResponse)

                        // 事件上报
                        AccountEventReporter.reportLoginResult(
                            userInfoResponse.code.toString(),
                            userInfoResponse.message,
                            ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginWay,
                            "normal"
                        )
                        AccountEventReporter.reportGsdkError(gsdkError)

                        callback?.let {
                            val result = TTUserInfoResult()
                            result.data =
                                TTAccountLoginManager.getInstance()
                                    .toTTUserInfo(userInfoResponse.data)
                            result.gsdkError = gsdkError
                            callback.onFailed(result)
                        }
                    }
                } else {
                    // A non-2xx response or an empty body ends the login with -105999 "fail", and
                    // no user data is attached.
                    val gsdkError = GSDKError(-105999, "fail")

                    // 事件上报
                    AccountEventReporter.reportLoginResult(
                        "-105999",
                        "fail",
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginWay,
                        "normal"
                    )
                    AccountEventReporter.reportGsdkError(gsdkError)

                    callback?.let {
                        val result = TTUserInfoResult()
                        result.gsdkError = gsdkError
                        callback.onFailed(result)
                    }
                }
            }
        })
    }

    /**
     * 忘记密码-验证账号与身份信息，并修改密码的接口实现上报
     */
    private fun changePassword(
        userType: Int,
        newPassword: String?,
        ticket: String?,
        callback: ICallback<GSDKError>?
    ) {
        // The ticket from the earlier code check and the stored token together identify the
        // account whose password is changed.
        val retrofit =
            ModuleManager.getService(IRetrofitService::class.java)
                ?.createAccountBsdkRetrofit()
        /**
         * 请求参数
         */
        val params: MutableMap<String, Any?> = HashMap()
        // These request keys are token, user_type, new_password and ticket, and null values are
        // put into the map as they are.
        params["token"] = AccountCodeManager.getToken()
        params["user_type"] = userType
        params["new_password"] = newPassword
        params["ticket"] = ticket

        // 事件上报
        AccountEventReporter.reportEvent("account_modify_password", false)

        val call: Call<BaseResponse>? =
            if ((ModuleManager.getService(IRetrofitService::class.java)!!)
                    .useAccountPrivatizationHost()
            ) {
                retrofit?.create(AccountCodeApi::class.java)
                    ?.accountCodePasswordChangePrivatization(true, params)
            } else {
                retrofit?.create(AccountCodeApi::class.java)
                    ?.accountCodePasswordChange(true, params)
            }


        // The two events, account_modify_password and account_modify_password_res, pair the
        // request with its result.
        call?.enqueue(object : Callback<BaseResponse?> {

            // The report uses -3000 with the throwable's message, while the caller gets -103001
            // with the localized network message and no extra code. With a null callback, nothing
            // reaches the caller.
            override fun onFailure(call: Call<BaseResponse?>?, throwable: Throwable?) {
                // 事件上报
                AccountEventReporter.reportEventResult(
                    "account_modify_password_res",
                    false,
                    "-3000",
                    throwable?.message,
                )

                if (callback != null) {
                    val mainService: IMainInternalService =
                        ModuleManager.getService(IMainInternalService::class.java)!!
                    val message =
                        mainService.appContext.resources.getString(R.string.gsdk_account_network_error)
                    val error = GSDKError(-103001, message)
                    callback.onFailed(error)
                }
            }

            override fun onResponse(
                call: Call<BaseResponse?>?,
                ssResponse: SsResponse<BaseResponse?>?
            ) {
                if (ssResponse?.isSuccessful == true && ssResponse.body() != null) {
                    val body = ssResponse.body()
                    val gsdkResult: GSDKError

                    /**
                     * 修改密码成功并返回对应的 error code，错误时需要转化成 GSDK 的 error code
                     */
                    if (body!!.isSuccess) {
                        // The success event uses code "0" and message "success", matching the
                        // GSDKError sent to the callback.
                        AccountEventReporter.reportEventResult(
                            "account_modify_password_res",
                            true,
                            "0",
                            "success",
                        )

                        gsdkResult = GSDKError(0, "success")
                        callback?.onSuccess(gsdkResult)
                    } else {
                        // 事件上报
                        AccountEventReporter.reportEventResult(
                            "account_modify_password_res",
                            false,
                            body.code.toString(),
                            body.message,
                        )

                        // The main code is the server code mapped by
                        // ServerErrorCodeMapping.convertServerErrorCode, and the extra fields keep
                        // the raw server code and message.
                        gsdkResult = GSDKError(
                            ServerErrorCodeMapping.convertServerErrorCode(body.code),
                            body.message,
                            body.code,
                            body.message
                        )
                        callback?.onFailed(gsdkResult)
                    }
                } else {
                    // 事件上报
                    AccountEventReporter.reportEventResult(
                        "account_modify_password_res",
                        false,
                        "-104999",
                        "fail",
                    )

                    // This request uses -104999 for a non-2xx response or a missing body, while
                    // the login and query requests use -105999.
                    callback?.onFailed(
                        GSDKError(
                            -104999,
                            "fail"
                        )
                    )
                }
            }
        })
    }

    /**
     * 转换实体类
     *
     * @param response 查询账号密码信息的接口返回
     */
    private fun parseAccountInfo(response: AccountPasswordResponse?): AccountInfo {
        // A null response falls back to code -104999 for both the mapped code and the extra code,
        // and both messages are then null.
        val gsdkError = GSDKError(
            ServerErrorCodeMapping.convertServerErrorCode(
                response?.code ?: -104999
            ),
            response?.message,
            response?.code ?: -104999,
            response?.message
        )
        var accountCode: String? = null
        var email: String? = null
        var mobile: String? = null
        // hasPassword is true only when data.password is exactly true, so a null or false value
        // gives false.
        var hasPassword = false

        response?.data?.let {
            accountCode = it.accountCode
            email = it.email
            mobile = it.mobile
            hasPassword = it.password == true
        }

        // accountCode, email and mobile stay null when the response has no data, and gsdkError is
        // always set.
        return AccountInfo(
            accountCode,
            email,
            mobile,
            hasPassword,
            gsdkError
        )
    }
}
