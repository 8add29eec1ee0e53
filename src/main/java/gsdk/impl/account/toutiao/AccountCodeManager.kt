/*
 * Sends the account-code requests of the toutiao account module: creating an account code with a
 * password, logging in with it, changing its password and changing the account code itself. Each
 * public method builds a parameter map, picks the privatization or normal endpoint of
 * AccountCodeApi from IRetrofitService.useAccountPrivatizationHost(), and enqueues the call on one
 * lazily created retrofit. Responses fall into four cases: transport failure, missing or
 * unsuccessful response, server code 0, and other server codes. Each case reports an event through
 * AccountEventReporter before it completes the caller's callback. Login and password change pass
 * shark-processing codes to SharkProcessingHelper, whose VerifyCallback implementations call back
 * into these same methods to retry. Login also writes the is_auto_login preference and the global
 * user info.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import android.text.TextUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.module.account.toutiao.account.api.TTAccountCodeResult
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.sdk.module.account.api.AccountCodeApi
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping
import java.util.UUID
import kotlin.jvm.JvmStatic

/**
 * 账号密码登录
 */
object AccountCodeManager {
    /**
     * The callback classes log with the literal "AccountCodeManager" rather than this constant, so
     * renaming it splits the log tag.
     */
    private const val TAG = "AccountCodeManager"

    /**
     * Built on first use, so the IRetrofitService lookup and createAccountBsdkRetrofit happen once
     * for this object. The !! throws if the service is not registered when the first request is
     * made.
     */
    private val retrofitLazy = lazy {
        ModuleManager.getService(IRetrofitService::class.java)!!.createAccountBsdkRetrofit()
    }

    /**
     * Every request in this object is created from this one instance.
     */
    private val retrofit: IRetrofit
        get() = retrofitLazy.value


    /**
     * 创建账号密码功能
     */
    @JvmStatic
    fun createAccountCode(
        accountCode: String?,
        password: String?,
        callback: ICallback<TTAccountCodeResult>?
    ) {
        LoginLogger.d(TAG, "start createAccountCode")

        // The token is an empty string when no one is logged in (see getToken). Null inputs are
        // sent as empty strings rather than being left out.
        val params = mapOf(
            "token" to getToken(),
            "account_code" to (accountCode.orEmpty()),
            "password" to (password.orEmpty())
        )

        // The host flag is read on every call, not cached, so a change takes effect on the next
        // request. Both branches pass true and the same params.
        val call = if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost())
            retrofit.create(AccountCodeApi::class.java).createAccountCodePrivatization(true, params)
        else retrofit.create(AccountCodeApi::class.java).createAccountCode(true, params)

        // The method returns right after enqueueing, so the caller learns the outcome only through
        // callback.
        call.enqueue(object : Callback<AccountCodeResponse> {
            override fun onFailure(call: Call<AccountCodeResponse>?, t: Throwable?) {
                LoginLogger.d(TAG, "createAccountCode -> onFailure, errorMsg:$t")

                // If the error service or its network error is missing, gsdkError is null. The
                // report then carries the string "null" as code, because toString on a null value
                // gives "null", and the callback result wraps a null error.
                val gsdkError = ModuleManager.getService(IAccountErrorHandleService::class.java)
                    ?.getNetworkError()?.createGSDKError(t)

                // 上报主动失败事件
                AccountEventReporter.reportResult(
                    "account_create_password_res",
                    issuccess = false,
                    errorCode = gsdkError?.extraErrorCode.toString(),
                    errorMessage = gsdkError?.extraErrorMessage
                )

                callback?.onFailed(TTAccountCodeResult(gsdkError))
            }

            override fun onResponse(
                call: Call<AccountCodeResponse>?,
                response: SsResponse<AccountCodeResponse>?
            ) {
                LoginLogger.d(TAG, "createAccountCode -> onResponse, body:${response?.body()}")

                // Covers a missing response, a non-successful status and an empty body. The
                // callback gets -105999 while the event is reported with "-1".
                if (response == null || !response.isSuccessful || response.body() == null) {
                    callback?.onFailed(TTAccountCodeResult(GSDKError(-105999, "fail")))
                    AccountEventReporter.reportResult(
                        "account_create_password_res",
                        issuccess = false,
                        errorCode = "-1",
                        errorMessage = "fail"
                    )
                    return
                }

                // The cast only narrows the nullable type, since a null body returned above.
                val body = response.body() as AccountCodeResponse

                if (body.code == 0) {
                    // 上报主动成功事件
                    AccountEventReporter.reportResult(
                        "account_create_password_res",
                        issuccess = true,
                        errorCode = null,
                        errorMessage = null
                    )
                    // The success result keeps body.code, which is 0 on this path.
                    val result = body.toAccountCodeResult(body.code)
                    // When multiBindStatus is false, the new account code is also written into the
                    // first history account. That query's outcome is only logged by
                    // HistoryAccountsCallback and does not change what callback receives.
                    if (!AccountConstants.AuthConfig.multiBindStatus) {
                        queryHistoryAccounts(result)
                    }
                    callback?.onSuccess(result)
                } else {
                    // 上报主动失败事件
                    AccountEventReporter.reportResult(
                        "account_create_password_res",
                        issuccess = false,
                        errorCode = body.code.toString(),
                        errorMessage = body.message
                    )

                    // The raw server code goes to the event report, and the code mapped by
                    // ServerErrorCodeMapping goes into the caller's result.
                    callback?.onFailed(
                        body.toAccountCodeResult(ServerErrorCodeMapping.convertServerErrorCode(body.code))
                    )
                }
            }

            // HistoryAccountsCallback later uses result.accountCode as the nickname. Nothing
            // happens if ITTAccountService is not registered.
            private fun queryHistoryAccounts(result: TTAccountCodeResult) {
                LoginLogger.d(TAG, "createAccountCode -> changeCurrentAccountUserType}")
                ModuleManager.getService(ITTAccountService::class.java)
                    ?.getHistoryAccounts(HistoryAccountsCallback(result))
            }
        })
    }

    /**
     * 账号密码登录
     */
    @JvmStatic
    fun accountCodeLogin(
        activity: Activity,
        account: String?,
        password: String?,
        callback: ICallback<TTUserInfoResult>?
    ) {
        // Only the account is logged; the password is masked.
        LoginLogger.d(TAG, "accountCodeLogin($account, ***)")

        val mLoginId = ModuleManager.getService(IGameSdkConfigService::class.java)?.getLoginId()
        // login_id and ui_flag fall back to "" when the config service or its value is missing.
        // HistoryAccountsCallback writes the same user_type 100 to local records.
        val params = mapOf(
            "user_type" to 100,
            "account" to (account.orEmpty()),
            "password" to (password.orEmpty()),
            "login_id" to (mLoginId.orEmpty()),
            "ui_flag" to (ModuleManager.getService(IGameSdkConfigService::class.java)?.getUiFlag()
                ?: "")
        )
        // Read once before the request, so every report in both callbacks uses the same login way,
        // and AccountLoginSharkCallback receives it for its own report. Unlike the lookups just
        // above, a missing config service throws here.
        val mLoginWay =
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginWay()
        val call = if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost())
            retrofit.create(AccountCodeApi::class.java).LoginAccountCodePrivatization(true, params)
        else retrofit.create(AccountCodeApi::class.java).LoginAccountCode(true, params)

        call.enqueue(object : Callback<UserInfoResponse> {
            override fun onFailure(call: Call<UserInfoResponse>?, t: Throwable?) {
                LoginLogger.d(TAG, "AccountCodeLogin -> onFailure, errorMsg:$t")
                // Every failed login path clears is_auto_login, both here and at the end of the
                // server-error branch.
                SpUtil.setSharedPreferences(
                    "is_auto_login",
                    false,
                    ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()
                )

                val gsdkError = ModuleManager.getService(IAccountErrorHandleService::class.java)
                    ?.getNetworkError()?.createGSDKError(t)
                // 上报主动失败事件
                AccountEventReporter.reportLogin(
                    gsdkError?.extraErrorCode.toString(),
                    gsdkError?.extraErrorMessage,
                    mLoginWay,
                    "normal"
                )
                // 上报登录错误及请求地址
                val requestUrl = call?.request()?.getUrl()
                // The URL taken from the call lets the error report record which endpoint,
                // privatization or normal, was hit.
                AccountEventReporter.reportLoginError(gsdkError, t, requestUrl)

                // gsdkError may be null here, as in createAccountCode. The data is an empty
                // TTUserInfo, not null.
                callback?.onFailed(buildUserInfoResultFromError(gsdkError, TTUserInfo()))
            }

            override fun onResponse(
                call: Call<UserInfoResponse>?,
                response: SsResponse<UserInfoResponse>?
            ) {
                LoginLogger.d(TAG, "AccountCodeLogin -> onResponse, body:${response?.body()}")

                // The failure result has code -105999, extra code -1 and message "fail", matching
                // the "-1" reported below.
                if (response == null || !response.isSuccessful || response.body() == null) {
                    callback?.onFailed(
                        buildUserInfoResult(
                            -105999,
                            -1,
                            "fail",
                            TTUserInfo()
                        )
                    )
                    AccountEventReporter.reportLogin(
                        "-1",
                        "fail",
                        mLoginWay,
                        "normal"
                    )
                    return
                }

                val body = response.body() as UserInfoResponse

                // On success the order is: save the user data, set is_auto_login, convert the data
                // and publish it as the global user, report, then call back. Code reading
                // TTAccountLoginManager inside onSuccess therefore sees the new user.
                if (body.code == 0) {
                    val userInfoData = body.data
                    LoginRepository().saveUserInfo(userInfoData)
                    SpUtil.setSharedPreferences(
                        "is_auto_login",
                        true,
                        ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()
                    )

                    val userInfo =
                        TTAccountLoginManager.getInstance().toTTUserInfo(userInfoData)
                    TTAccountLoginManager.getInstance().setUserInfo(userInfo) // 赋予全局单例
                    // 上报主动成功事件
                    AccountEventReporter.reportLogin(
                        "",
                        "",
                        mLoginWay,
                        "normal"
                    )

                    // Code and extra code are both 0 on this path.
                    callback?.onSuccess(buildUserInfoResult(body.code, body.code, body.message, userInfo))
                } else {
                    when {
                        // A shark code does not finish callback here. The dialog's VerifyCallback
                        // later either reruns this whole method or fails the callback itself.
                        body.isSharkProcessingError() -> {
                            // shark处理状态码, 需要走shark流程
                            LoginLogger.d(TAG, "AccountCodeLogin -> start shark process")
                            SharkProcessingHelper.showSharkProcessingDialog(activity, 
                                body.code,
                                AccountLoginSharkCallback(
                                    activity,
                                    account,
                                    password,
                                    callback,
                                    mLoginWay
                                )
                            )
                        }
                        else -> {
                            // 其他错误解析成GsdkError
                            val gsdkErrorService = ModuleManager.getService(
                                ITTAccountErrorHandleService::class.java
                            )
                            // The converted error only feeds the log-id report. The callback
                            // result is built separately from body.code.
                            val gsdkError = gsdkErrorService?.convertError(body)
                            // 上报主动失败事件
                            AccountEventReporter.reportLogin(
                                body.code.toString(),
                                body.message,
                                mLoginWay,
                                "normal"
                            )
                            // 上报登录错误及 logId
                            AccountEventReporter.reportLoginErrorWithLogId(gsdkError, body.logId)
                            // The mapped code becomes the code and the raw server code becomes the
                            // extra code, so callers can still see the server's value.
                            callback?.onFailed(
                                buildUserInfoResult(
                                    ServerErrorCodeMapping.convertServerErrorCode(body.code),
                                    body.code,
                                    body.message,
                                    TTUserInfo()
                                )
                            )
                        }
                    }

                    // Runs after both branches, so is_auto_login is already false while a shark
                    // dialog is open and a retry may follow.
                    SpUtil.setSharedPreferences(
                        "is_auto_login",
                        false,
                        ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()
                    )
                }
            }
        })
    }

    /**
     * 修改账号密码
     */
    @JvmStatic
    fun modifyAccountPassword(
        activity: Activity,
        oldPassword: String?,
        newPassword: String?,
        callback: ICallback<TTAccountCodeResult>?
    ) {
        // Both passwords are masked in the log.
        LoginLogger.d(TAG, "modifyAccountCode(***, ***)")
        val mAppContext = ModuleManager.getService(IMainInternalService::class.java)?.getAppContext()
        // The when yields a message only for the two empty-password cases. The else branch sends
        // the request and returns, so the code after the when runs only on a failed check.
        // Example: oldPassword = "" gives the old-password-empty string and a -105063 failure, and
        // no request is sent.
        val errorMsg = when {
            // Checked first, so when both passwords are empty the message names the old password.
            oldPassword.isNullOrEmpty() -> mAppContext?.resources?.getString(
                R.string.gsdk_account_oldpassword_empty
            ).orEmpty()

            newPassword.isNullOrEmpty() -> mAppContext?.resources?.getString(
                R.string.gsdk_account_newpassword_empty
            ).orEmpty()

            else -> {
                // 上报点位
                AccountEventReporter.reportStatus("account_modify_password", false)
                // Unlike createAccountCode, this also sends user_type 100. Both passwords are
                // non-empty at this point, so orEmpty never changes them.
                val params = mapOf(
                    "token" to getToken(),
                    "user_type" to 100,
                    "new_password" to (newPassword.orEmpty()),
                    "old_password" to (oldPassword.orEmpty())
                )
                val call = if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost())
                    retrofit.create(AccountCodeApi::class.java).modifyAccountCodePrivatization(true, params)
                else retrofit.create(AccountCodeApi::class.java).modifyAccountCode(true, params)

                call.enqueue(object : Callback<AccountCodeResponse> {
                    override fun onFailure(call: Call<AccountCodeResponse>?, t: Throwable?) {
                        LoginLogger.d(TAG, "modifyAccountPassword -> onFailure, errorMsg:$t")

                        val gsdkError = ModuleManager.getService(IAccountErrorHandleService::class.java)
                            ?.getNetworkError()?.createGSDKError(t)

                        // 上报主动失败事件
                        AccountEventReporter.reportResult(
                            "account_modify_password_res",
                            issuccess = false,
                            errorCode = gsdkError?.extraErrorCode.toString(),
                            errorMessage = gsdkError?.extraErrorMessage
                        )

                        callback?.onFailed(TTAccountCodeResult(gsdkError))
                    }

                    override fun onResponse(
                        call: Call<AccountCodeResponse>?,
                        response: SsResponse<AccountCodeResponse>?
                    ) {
                        LoginLogger.d(TAG, "modifyAccountPassword -> onResponse, body:${response?.body()}")

                        if (response == null || !response.isSuccessful || response.body() == null) {
                            // 上报主动失败事件
                            AccountEventReporter.reportResult(
                                "account_modify_password_res",
                                issuccess = false,
                                errorCode = "-1",
                                errorMessage = "fail"
                            )
                            callback?.onFailed(TTAccountCodeResult(GSDKError(-105999, "fail")))
                            return
                        }

                        val body = response.body() as AccountCodeResponse

                        if (body.code == 0) {
                            // 上报主动成功事件
                            AccountEventReporter.reportResult(
                                "account_modify_password_res",
                                issuccess = true,
                                errorCode = null,
                                errorMessage = null
                            )
                            callback?.onSuccess(body.toAccountCodeResult(body.code))
                        } else {
                            // Shark detection here uses isSpecialErrorCode, not
                            // isSharkProcessingError as login does.
                            if (body.isSpecialErrorCode()) {
                                // shark处理状态码, 需要走shark流程
                                LoginLogger.d(TAG, "modifyAccountPassword -> start shark process")
                                SharkProcessingHelper.showSharkProcessingDialog(activity, 
                                    body.code,
                                    ModifyPasswordSharkCallback(
                                        activity,
                                        oldPassword,
                                        newPassword,
                                        callback
                                    )
                                )
                            } else {
                                // 处理非shark错误
                                // 上报主动失败事件
                                AccountEventReporter.reportResult(
                                    "account_modify_password_res",
                                    issuccess = false,
                                    errorCode = body.code.toString(),
                                    errorMessage = body.message
                                )

                                callback?.onFailed(
                                    body.toAccountCodeResult(ServerErrorCodeMapping.convertServerErrorCode(body.code))
                                )
                            }

                        }
                    }
                })
                // Skips the validation-failure report and callback below.
                return
            }
        }

        // 提交onError事件
        AccountEventReporter.reportStatus("account_modify_password", true)
        // The message is empty if the app context or its resources could not be obtained.
        callback?.onFailed(
            TTAccountCodeResult(
                GSDKError(
                    -105063,
                    errorMsg
                )
            )
        )
    }

    /**
     * The same message fills both message slots of GSDKError, while code and extraCode stay
     * separate. Callers pass the mapped code and the raw server code.
     */
    private fun buildUserInfoResult(
        code: Int,
        extraCode: Int,
        message: String,
        data: TTUserInfo?
    ): TTUserInfoResult {
        val result = TTUserInfoResult()
        result.gsdkError = GSDKError(code, message, extraCode, message)
        result.data = data
        return result
    }

    /**
     * Internal so AccountLoginSharkCallback can fail a login with an error it already built. A
     * null error is stored as is.
     */
    internal fun buildUserInfoResultFromError(
        gsdkError: GSDKError?,
        data: TTUserInfo?
    ): TTUserInfoResult {
        val result = TTUserInfoResult()
        result.gsdkError = gsdkError
        result.data = data
        return result
    }


    /**
     * Returns the stored user's token only when IAccountService reports a login and the user info
     * holds one, and returns "" otherwise. Requests still send that empty value as token. The !!
     * throws if IAccountService is absent.
     */
    fun getToken(): String {
        val isLogin = ModuleManager.getService(IAccountService::class.java)!!.isLogin()
        return if (isLogin) {
            TTAccountLoginManager.getInstance().getUserInfo()?.token ?: ""
        } else {
            ""
        }
    }


    /**
     * 修改账号
     */
    fun modifyAccount(
        accountCode: String?,
        password: String?,
        callback: IAccountCallback<GSDKError>
    ) {
        val mAppContext =
            (ModuleManager.getService(IMainInternalService::class.java))
                ?.getAppContext()
        // One seqId links the check report, the request report, the seq_id parameter and the
        // result reports made by ModifyAccountCallback.
        val seqId = UUID.randomUUID().toString()
        // Only the account code is checked; an empty or null password is sent as "".
        if (TextUtils.isEmpty(accountCode)) {
            val tip =
                mAppContext?.getString(R.string.gsdk_account_empty_of_account) ?: ""
            // reportAccountCheck gets true when the check fails and false when it passes.
            AccountEventReporter.reportAccountCheck(seqId, true)
            callback.onFailed(GSDKError(-105063, tip))
            return
        }
        AccountEventReporter.reportAccountCheck(seqId, false)
        AccountEventReporter.reportAccountRequest(seqId)
        val params = mapOf(
            "token" to getToken(),
            "account_code" to (accountCode.orEmpty()),
            "password" to (password.orEmpty()),
            "seq_id" to seqId
        )
        // The two calls differ only in the first argument, "v3" or "sdk".
        val call = if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost())
            retrofit.create(AccountCodeApi::class.java)
                .modifyAccount("v3", true, params)
        else retrofit.create(AccountCodeApi::class.java).modifyAccount(
            "sdk", true,
            params
        )
        // ModifyAccountCallback turns the response into a GSDKError for callback and reports it
        // under the same seqId.
        call.enqueue(ModifyAccountCallback(seqId, callback))
    }

}
