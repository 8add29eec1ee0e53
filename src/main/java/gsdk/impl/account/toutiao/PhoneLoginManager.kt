/*
 * Runs phone-number authentication through the account SDK's mobile API: sending an SMS code,
 * logging in with a code, checking a code on its own, and asking the server whether an account is
 * registered. Each public method checks its input first and, if the input is empty, fails the
 * callback without making a network call. Otherwise the work runs in an async callback. That
 * callback turns the SDK or HTTP response into GSDK result types and reports analytics through
 * AccountEventReporter. smsType and loginType are state shared by every caller of this singleton,
 * and phoneSendCode writes both of them.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.sdk.account.api.call.MobileApiResponse
import com.bytedance.sdk.account.api.MobileApi
import com.bytedance.sdk.account.api.response.CheckCodeResponse
import com.bytedance.sdk.account.impl.MobileApiImpl
import com.bytedance.sdk.account.mobile.query.SmsLoginResult
import com.bytedance.sdk.account.mobile.query.SmsSendCodeResult
import com.bytedance.sdk.account.mobile.thread.call.SmsLoginCallback
import com.bytedance.sdk.account.mobile.thread.call.SmsSendCodeCallback
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.rocketapi.account.RegisterInfo
import com.bytedance.ttgame.sdk.module.account.api.AccountApi
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.login.SMSCheckCodeResult
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

object PhoneLoginManager {
    private const val logTag = "gsdk_account_phone_login_manager"
    /**
     * SMS type passed to sendCode. It starts at 24 and keeps the value set by the most recent
     * phoneSendCode call.
     */
    private var smsType = 24
    /**
     * Only phoneSendCode writes this, from its codeType. It stays 0 until the first call with
     * codeType 1, 2 or 3.
     */
    var loginType = 0
        private set

    /**
     * 发送短信验证码
     */
    fun phoneSendCode(
        activity: Activity?,
        phone: String?,
        codeType: Int,
        callback: ICallback<GSDKError>?
    ) {
        LoginLogger.d(logTag, "start phoneSendCode")
        // 按验证码类型确定短信类型和上报用的登录类型
        when (codeType) {
            1 -> {
                smsType = 24
                loginType = 1
            }
            2 -> {
                smsType = 26
                loginType = 3
            }
            3 -> {
                smsType = 26
                loginType = 4
            }
        }
        // This is captured here so the async callbacks report this request's type, even if a later
        // phoneSendCode call changes loginType before the response arrives.
        val requestLoginType = loginType
        val mobileObj = phone
        // A null or empty phone fails synchronously. sendCodeStart is still reported, with true as
        // its second argument, unlike the false passed once the phone is accepted.
        if (mobileObj == null || mobileObj.isEmpty()) {
            val context = ModuleManager.getService(IMainInternalService::class.java)?.appContext
            // If the app context or the resource cannot be obtained, the message falls back to an
            // empty string.
            val errorMsg = context?.resources?.getString(R.string.gsdk_account_param_null) ?: ""
            // If the error-handling service is not registered, error is null and onFailed receives
            // null.
            val error = ModuleManager.getService<IAccountErrorHandleService>(IAccountErrorHandleService::class.java)?.convertError(-105063, errorMsg)
            LoginLogger.d(logTag, "phoneSendCode, errorCode = -105063, errorMsg = " + errorMsg)
            AccountEventReporter.sendCodeStart(loginType, true, LoginPlatformUtil.getPlatformNameByUserType(2))
            callback?.onFailed(error)
            return
        }
        AccountEventReporter.sendCodeStart(loginType, false, LoginPlatformUtil.getPlatformNameByUserType(2))
        BdTuringVerifier.currentActivity = activity
        val accountSdkApi: MobileApi = MobileApiImpl.instance()
        val option = HashMap<String, String>()
        val cloud = ModuleManager.getService<ICloudService>(ICloudService::class.java)
        val smsChannelId = cloud?.fetchValue("sms_channel_id") as String?
        LoginLogger.d(logTag, "smsChannelId:$smsChannelId")
        // channel_id is added only when the cloud config holds a non-empty string. Otherwise
        // option stays empty and sendCode goes out without it.
        if (smsChannelId != null && !smsChannelId.isEmpty()) {
            option["channel_id"] = smsChannelId
        }
        LoginLogger.d(logTag, "smsChannelId:$smsChannelId")
        // smsType is read here, when the request is built, not when the response comes back.
        accountSdkApi.sendCode(phone, smsType, option, object : SmsSendCodeCallback() {
            override fun onSuccess(response: MobileApiResponse<SmsSendCodeResult>) {
                // A delivered response can still carry success = false. That case takes the same
                // error path as onError, so both report sendCodeFail.
                if (response.success) {
                    LoginLogger.d(logTag, "phoneSendCode, errorCode = 0, errorMsg = success")
                    AccountEventReporter.sendCodeSuccess(
                        requestLoginType,
                        LoginPlatformUtil.getPlatformNameByUserType(2)
                    )
                    callback?.onSuccess(GSDKError(0, "success"))
                } else {
                    onPhoneSendCodeError(response, callback, requestLoginType)
                }
            }

            override fun onError(response: MobileApiResponse<SmsSendCodeResult>, error: Int) {
                onPhoneSendCodeError(response, callback, requestLoginType)
            }
        })
    }

    /**
     * 手机号登录
     */
    fun phoneCodeLogin(
        activity: Activity?,
        mobile: String?,
        code: String?,
        callback: ICallback<TTUserInfoResult>?
    ) {
        LoginLogger.d(logTag, "start phoneCodeLogin")
        val context = ModuleManager.getService(IMainInternalService::class.java)?.appContext
        val loginWay = ModuleManager.getService(IGameSdkConfigService::class.java)?.loginWay

        // This is reported before validation, so rejected input also counts as a started login.
        AccountEventReporter.phoneLoginStart()
        // If either the mobile number or the code is null or empty, the login is rejected with
        // -105063 and quickLogin is never called.
        if (mobile.isNullOrEmpty() || code.isNullOrEmpty()) {
            /** 手机号或验证码为空 */
            val errorMsg = context?.resources?.getString(R.string.gsdk_account_param_null)
            // is_auto_login is cleared on each failure path of phoneCodeLogin and set to true only
            // after the server login in requestLoginI18n succeeds.
            SpUtil.setSharedPreferences("is_auto_login", false, context)
            val error = ModuleManager.getService<IAccountErrorHandleService>(IAccountErrorHandleService::class.java)?.convertError(-105063, errorMsg)
            AccountEventReporter.loginFail(
                error?.code?.toString(),
                errorMsg,
                loginWay,
                "normal"
            )
            AccountEventReporter.reportLoginError(error)
            AccountEventReporter.reportError(error)
            // If callback is null, the failure is only reported and nobody is notified.
            if (callback != null) {
                val result = TTUserInfoResult()
                result.gsdkError = error
                callback.onFailed(result)
            }
            return
        }
        // The activity is stored before quickLogin starts, the same as before sendCode.
        BdTuringVerifier.currentActivity = activity
        MobileApiImpl.instance().quickLogin(mobile, code, null, object : SmsLoginCallback() {
            override fun onSuccess(response: MobileApiResponse<SmsLoginResult>?) {
                LoginLogger.d(logTag, "phoneCodeLogin -> isSuccess" + response?.success)
                if (response != null && response.success) {
                    AccountEventReporter.phoneLoginSuccess()
                    // A TTUserInfoCallback receives only the passport uid and the flow stops here.
                    // There is no server login, no stored user info, and is_auto_login is left
                    // unchanged.
                    if (callback is TTUserInfoCallback) {
                        val result = TTUserInfoResult()
                        val userInfo  = TTUserInfo()
                        // This reaches through mobileObj and userInfo without null checks, unlike
                        // the converted user info passed to requestLoginI18n below.
                        userInfo.setPassportUid(response.mobileObj.userInfo.userId)
                        result.data = userInfo
                        callback.onSuccess(result)
                    } else {
                        // Any other callback, null included, leads to a second step.
                        // requestLoginI18n is called with Platform.Mobile, the converted passport
                        // user info and "home", and its result decides the final outcome.
                        LoginMainHelper.requestLoginI18n(
                            Platform.Mobile,
                            object : ICallback<UserInfoResponse> {
                                override fun onSuccess(result: UserInfoResponse) {
                                    AccountEventReporter.requestLoginResult(0, "success", "normal")
                                    SpUtil.setSharedPreferences("is_auto_login", true, context)
                                    // The converted user is stored on TTAccountLoginManager before
                                    // the callback runs. toTTUserInfo is called a second time to
                                    // build the value handed to the callback.
                                    TTAccountLoginManager.getInstance().setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(result.data))
                                    if (callback != null) {
                                        val finalResult = TTUserInfoResult()
                                        finalResult.data = TTAccountLoginManager.getInstance().toTTUserInfo(result.data)
                                        callback.onSuccess(finalResult)
                                    }
                                }

                                override fun onFailed(exception: UserInfoResponse) {
                                    SpUtil.setSharedPreferences("is_auto_login", false, context)
                                    // The server's failure response is converted to a GSDKError,
                                    // and whatever user data it carries is still returned in
                                    // finalResult.data.
                                    val error = ModuleManager.getService<ITTAccountErrorHandleService>(ITTAccountErrorHandleService::class.java)?.convertError(exception)
                                    val result =
                                        TTAccountLoginManager.getInstance().toTTUserInfo(exception.data)
                                    AccountEventReporter.requestLoginResult(
                                        exception.errorCode,
                                        exception.errorMsg,
                                        "normal"
                                    )
                                    AccountEventReporter.reportError(error)
                                    if (callback != null) {
                                        val finalResult = TTUserInfoResult()
                                        finalResult.gsdkError = error
                                        finalResult.data = result
                                        callback.onFailed(finalResult)
                                    }
                                }
                            },
                            TTAccountLoginManager.getInstance().convertUserInfo(response.mobileObj?.userInfo),
                            "home"
                        )
                    }
                } else {
                    // The passport login itself failed, which is reported differently from a
                    // failure of the server login in the branch above.
                    onPhoneLoginError(context, response, callback)
                }
            }

            override fun onError(response: MobileApiResponse<SmsLoginResult>?, error: Int) {
                LoginLogger.d(logTag, "phoneCodeLogin -> onError,errorCode:$error, errorMsg:${response?.errorMsg}")
                onPhoneLoginError(context, response, callback)
            }
        })
    }

    /**
     * This is the shared failure path for quickLogin: a response with success = false, or onError.
     * response may be null, and convertPassportError receives it as is.
     */
    private fun onPhoneLoginError(
        context: Context?,
        response: MobileApiResponse<SmsLoginResult>?,
        callback: ICallback<TTUserInfoResult>?
    ) {
        SpUtil.setSharedPreferences("is_auto_login", false, context)
        val error = ModuleManager.getService<ITTAccountErrorHandleService>(ITTAccountErrorHandleService::class.java)?.convertPassportError(response)
        // error?.code.toString() produces the text "null" when error is null, unlike the null that
        // the empty-input path passes to loginFail.
        AccountEventReporter.loginFail(error?.code.toString(), error?.message, ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)?.loginWay, "normal")
        AccountEventReporter.reportLoginError(error)
        // The response's logId, when there is one, is attached so the report can be matched to the
        // server request.
        AccountEventReporter.reportErrorWithLogId(error, response?.logId)
        if (callback != null) {
            val result = TTUserInfoResult()
            result.gsdkError = error
            callback.onFailed(result)
        }
        LoginLogger.d(logTag, "phoneLoginError, error info:" + error)
    }

    /**
     * Reports with the login type phoneSendCode captured when its request started.
     */
    private fun onPhoneSendCodeError(response: MobileApiResponse<SmsSendCodeResult>, callback: ICallback<GSDKError>?, reportLoginType: Int) {
        // The raw passport response is converted to a GSDKError. If the service is missing, error
        // is null and the callback receives null.
        val error = ModuleManager.getService<ITTAccountErrorHandleService>(ITTAccountErrorHandleService::class.java)?.convertPassportError(response)
        // The channel is always reported as "phone", whatever codeType was used.
        AccountEventReporter.sendCodeFail(error, reportLoginType, "phone")
        callback?.onFailed(error)
        LoginLogger.d(logTag, "phoneSendCode, error info = " + error)
    }

    /**
     * 校验短信验证码
     */
    fun checkSmsCode(
        mobile: String,
        code: String,
        callback: ICallback<SMSCheckCodeResult>?
    ) {
        // SMS type 26 is fixed here, matching what phoneSendCode uses for codeType 2 and 3. This
        // method neither reads nor changes smsType or loginType, and it does no empty-input check.
        MobileApiImpl.instance()
            .checkCode(mobile, code, 26, object : com.bytedance.sdk.account.api.callback.CheckCodeCallback() {

                override fun onSuccess(result: com.bytedance.sdk.account.api.call.BaseApiResponse) {
                    // Both branches cast the base response to CheckCodeResponse before reading the
                    // ticket and error fields.
                    val response = result as CheckCodeResponse
                    if (response.success) {
                        // On success, the ticket from the server is handed back together with
                        // error code 0.
                        SMSCheckCodeResult(
                            response.ticket,
                            GSDKError(0, "success")
                        ).let {
                             callback?.onSuccess(it)
                        }
                    } else {
                        // On failure the ticket is empty. The public code comes from
                        // mapLoginErrorCodeBasic, while the raw server code and the detail message
                        // are kept as the third and fourth arguments.
                        SMSCheckCodeResult(
                            "",
                            GSDKError(
                                I18nErrorCodeManager.mapLoginErrorCodeBasic(response.error),
                                response.errorMsg,
                                response.error,
                                response.mDetailErrorMsg
                            )
                        ).let {
                             callback?.onFailed(it)
                        }
                    }
                }

                override fun onError(result: com.bytedance.sdk.account.api.call.BaseApiResponse, error: Int) {
                    val response = result as CheckCodeResponse
                    var errMsg = response.errorMsg
                    // A localized network-error text replaces the message only when the error is
                    // retryable and the server sent no message. A retryable error that has its own
                    // message keeps it.
                    if (I18nErrorCodeManager.isRetryableLoginError(error) && TextUtils.isEmpty(
                            errMsg
                        )
                    ) {
                        errMsg = ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)!!.appContext.resources.getString(
                            R.string.gsdk_account_network_error
                        )
                    }
                    // Here the detail message falls back to an empty string when it is null. The
                    // code is mapped from the callback's error argument rather than from
                    // response.error.
                    SMSCheckCodeResult(
                        "",
                        GSDKError(
                            I18nErrorCodeManager.mapLoginErrorCodeBasic(error),
                            errMsg,
                            error,
                            response.mDetailErrorMsg ?: ""
                        )
                    ).let {
                         callback?.onFailed(it)
                    }
                }
            })
    }

    /**
     * 查询账号是否已注册
     */
    @JvmStatic
    fun isAccountRegistered(userType: Int, account: String?, callback: ICallback<RegisterInfo>) {
        // An empty account fails with -105063. The callback runs before checkRegisterStart is
        // reported with true, which is the opposite order from phoneSendCode.
        if (account.isNullOrEmpty()) {
            val emptyMsg = ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.appContext?.resources?.getString(R.string.gsdk_account_empty_of_account)
            callback.onFailed(RegisterInfo(false, GSDKError(-105063, emptyMsg)))
            AccountEventReporter.checkRegisterStart(userType, true)
            return
        }
        AccountEventReporter.checkRegisterStart(userType, false)
        val map = HashMap<String, Any?>()
        map["user_type"] = userType
        map["account"] = account
        // Only the first path argument differs: "v3" when the privatization host is in use,
        // otherwise "sdk". Both branches require IRetrofitService to be registered.
        val call = if (ModuleManager.getService<IRetrofitService>(IRetrofitService::class.java)!!.useAccountPrivatizationHost()) {
            ModuleManager.getService<IRetrofitService>(IRetrofitService::class.java)!!.createAccountBsdkRetrofit().create(AccountApi::class.java).isRegistered("v3", true, map)
        } else {
            ModuleManager.getService<IRetrofitService>(IRetrofitService::class.java)!!.createAccountBsdkRetrofit().create(AccountApi::class.java).isRegistered("sdk", true, map)
        }
        call.enqueue(object : Callback<RegisterInfoResponse> {
            override fun onResponse(call: Call<RegisterInfoResponse>?, response: SsResponse<RegisterInfoResponse>?) {
                // A null response, a non-2xx status and an empty body all map to -105999 "fail".
                // The second argument of checkRegisterResult is 1 only for success and 0
                // otherwise.
                if (response == null || !response.isSuccessful || response.body() == null) {
                    callback?.onFailed(RegisterInfo(false, GSDKError(-105999, "fail")))
                    AccountEventReporter.checkRegisterResult(false, 0, -105999, "fail", userType)
                } else {
                    response.body()?.let {
                        // This is the body's own success flag, separate from the HTTP status
                        // checked above.
                        if (it.isSuccess) {
                            // When the body has no data, isRegistered defaults to false in both
                            // the result and the report.
                            callback.onSuccess(RegisterInfo(it.data?.isRegistered ?: false, GSDKError(0, "success")))
                            AccountEventReporter.checkRegisterResult(it.data?.isRegistered ?: false, 1, 0, "success", userType)
                        } else {
                            // The server code is translated through ServerErrorCodeMapping for the
                            // public code. The raw code and message are kept alongside it.
                            callback.onFailed(RegisterInfo(it.data?.isRegistered ?: false,
                                    GSDKError(ServerErrorCodeMapping.convertServerErrorCode(it.code), it.message, it.code, it.message)))
                            AccountEventReporter.checkRegisterResult(it.data?.isRegistered ?: false, 0, it.code, it.message, userType)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RegisterInfoResponse>?, throwable: Throwable?) {
                // A transport failure becomes -103001 with the localized network-error text. It
                // carries -3000 as the raw code and the throwable's message as detail.
                callback.onFailed(RegisterInfo(false, GSDKError(-103001, ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)!!.appContext.resources.getString(R.string.gsdk_account_network_error), -3000, throwable?.message)))
                AccountEventReporter.checkRegisterResult(false, 0, -3000, throwable?.message, userType)
            }
        })
    }

    /**
     * Passing an implementation of this interface to phoneCodeLogin ends the flow after the
     * passport login, skipping requestLoginI18n.
     */
    interface TTUserInfoCallback : ICallback<TTUserInfoResult>
}
