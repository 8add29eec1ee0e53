/*
 * Runs the account login flows of the game SDK: password, SMS-code, password-reset, visitor,
 * third-party platform, automatic and by-user-id login, plus sending SMS codes, checking whether a
 * password is set and deleting stored accounts. Each public entry point reports analytics events
 * and then hands a request to the mobile passport API, the Retrofit account API or a
 * platform-login factory, together with one of the nested listener classes. Those listeners turn
 * passport or HTTP results into UserInfoResponse or GSDKError, write the shared "is_auto_login"
 * preference and, in some paths, the current user held by TTAccountLoginManager, and only then
 * invoke the caller's ICallback. Automatic and by-user-id login first load the stored history
 * accounts on an executor, then pick one entry and run a secondary login with it.
 */
package gsdk.impl.account.toutiao

import android.app.Activity
import android.os.AsyncTask

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.log.GLogPathData
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.toutiao.account.pojo.UserInfoResponse
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.sdk.module.account.api.AccountApi
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil
import com.bytedance.ttgame.sdk.module.account.platform.api.Platform
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.sdk.account.platform.PlatformLoginAdapter

/**
 * Holds no fields of its own; all state it reads or changes lives in ModuleManager services, the
 * "is_auto_login" shared preference, TTAccountLoginManager and the account database.
 */
object LoginHelper {
    /**
     * Runs on the executor used by fetchHistoryAccounts. It reads the history-account LiveData
     * from the DAO and either subscribes to it or fails at once. The !! throws if no database
     * service is registered.
     */
    private fun queryHistoryAccounts(callback: ICallback<List<UserInfoData>>?) {
        val databaseService = ModuleManager.getService(IDatabaseService::class.java)!!
        val loadAccounts = databaseService.getUserInfoDao()?.historyAccount
        // A missing LiveData, from a null DAO or a null historyAccount, is reported with "1" when
        // auto login is on and "2" otherwise; the second argument is always 0 here.
        if (loadAccounts == null) {
            val accountService = ModuleManager.getService(ITTAccountService::class.java)!!
            AccountEventReporter.reportHistoryAccountMissing(
                if (accountService.isAutoLogin) "1" else "2",
                0
            )
        }
        if (loadAccounts != null) {
            // observeForever has no lifecycle owner, so nothing detaches the observer
            // automatically; the LiveData itself is passed to HistoryAccountObserver along with
            // the callback.
            loadAccounts.observeForever(HistoryAccountObserver(loadAccounts, callback))
        } else {
            // Failure is signalled with null instead of an empty list; both history callbacks in
            // this object ignore the argument of onFailed, so they treat this the same as an empty
            // history.
            callback?.onFailed(null)
            ModuleManager.getService(IGLogService::class.java)?.e(
                "gsdk_account",
                GLogPathData.Builder("login")
                    .setCurrentClass("LoginHelper")
                    .setCurrentMethod("getHistoryAccounts")
                    .setCurrentLogic("onFailed")
                    .build()
            )
        }
    }

    /**
     * Password login. The result arrives later in MobilePasswordLoginListener, which finishes the
     * login through a Mobile platform adapter before the caller's callback runs.
     */
    fun loginByAccount(
        activity: Activity?,
        mobile: String?,
        password: String?,
        timeout: Long,
        userInfoCallback: ICallback<UserInfoResponse>?
    ) {
        val passportStartTime = System.currentTimeMillis();
        // The last argument is the current time minus timeout. For example, with now at 10_000 ms
        // and timeout 2_000 the value passed is 8_000.
        AccountEventReporter.reportLoginStart(0, "", false, 0, passportStartTime - timeout)
        AccountEventReporter.reportPasswordLoginRequest()
        // The third argument, the extra-parameter map, is null, so no extra fields are sent with
        // the password login.
        com.bytedance.sdk.account.impl.MobileApiImpl.instance().login(
            mobile,
            password,
            null,
            MobilePasswordLoginListener(activity, userInfoCallback)
        )
    }

    /**
     * Returns at once and does no database work on the calling thread. The query and the callback
     * that follows run on executor 3 of ICoreInternalService.
     */
    fun fetchHistoryAccounts(callback: ICallback<List<UserInfoData>>?) {
        ModuleManager.getService(ICoreInternalService::class.java)!!
            .getExecutor(3)
            .submit {
                queryHistoryAccounts(
                    callback
                )
            }
    }

    /**
     * HistoryAccountCallback logs in with the first stored account. When there is none, it fails
     * with the "no history accounts" response. clearOldAccountOnFail only changes how a later
     * failure is reported and passed on.
     */
    fun autoLogin(callback: ICallback<UserInfoResponse>?, clearOldAccountOnFail: Boolean) {
        fetchHistoryAccounts(HistoryAccountCallback(callback, clearOldAccountOnFail))
    }

    /**
     * Shared by automatic and by-user-id login. secondaryLogin returns an observable result, and
     * AutoLoginObserver receives that result, the chosen account and the callback, so it can
     * settle the login once a value arrives.
     */
    private fun loginWithUserInfo(
        userInfoData: UserInfoData,
        userInfoCallback: ICallback<UserInfoResponse>?
    ) {
        AccountEventReporter.reportAccountLoginRequest()
        val switchAccount = SwitchAccountRepository().secondaryLogin(userInfoData)
        switchAccount.observeForever(AutoLoginObserver(switchAccount, userInfoData, userInfoCallback))
    }

    /**
     * The DAO is looked up on the calling thread, the delete runs on AsyncTask's thread pool, and
     * the result is then handed back to executor 3. The caller's callback therefore never runs on
     * the deleting thread.
     */
    fun deleteAccount(userId: Long, callback: ICallback<Boolean>?) {
        val databaseService = ModuleManager.getService(IDatabaseService::class.java)!!
        val userInfoDao = databaseService.getUserInfoDao()
        AsyncTask.THREAD_POOL_EXECUTOR.execute(
            Runnable {
                deleteAccountFromDao(
                    userInfoDao,
                    callback,
                    userId
                )
            }
        )
    }

    /**
     * Unlike autoLogin, this picks the history entry whose userId matches instead of the first
     * one.
     */
    fun loginByUserId(userId: Long, callback: ICallback<UserInfoResponse>?) {
        VisitorHistoryCallback(userId, callback).let { fetchHistoryAccounts(it) }
    }

    /**
     * Reports false without touching the database when the DAO is null. It reports true only when
     * at least one row was removed.
     */
    private fun deleteAccountFromDao(
        userInfoDao: UserInfoDao?,
        callback: ICallback<Boolean>?,
        userId: Long
    ) {
        if (userInfoDao == null) {
            notifyDeleteAccountResult(callback, false)
            return
        }

        val data = UserInfoData()
        data.userId = userId
        // This is evaluated before the delete, so it sees the stored accounts as they were. Its
        // answer decides whether the logged-in flag is cleared after a successful delete.
        val isFirstAccount = LatestLoginInfoManager.isDeleteFirstUserInfo(userInfoDao, data)
        val count = userInfoDao.deleteAccount(data)
        // A userId that matches no row deletes 0 rows and takes the failure branch, even though
        // nothing is left to remove.
        if (count > 0) {
            if (isFirstAccount) {
                LatestLoginInfoManager.setLoggedIn(false)
            }
            notifyDeleteAccountResult(callback, true)
        } else {
            notifyDeleteAccountResult(callback, false)
        }
    }

    /**
     * Moves delivery of the result from the thread-pool worker onto executor 3 before calling
     * back.
     */
    private fun notifyDeleteAccountResult(callback: ICallback<Boolean>?, result: Boolean) {
        ModuleManager.getService(ICoreInternalService::class.java)!!
            .getExecutor(3)
            .submit { deliverDeleteAccountResult(result, callback) }
    }

    /**
     * The channel_id comes from the cloud config key "sms_channel_id". The cast requires a
     * non-null String; otherwise it throws here, before sendCode is called.
     */
    private fun sendCodeRequest(mobile: String?, codeType: Int, callback: ICallback<GSDKError>?) {
        // The listener wraps the SendCodeCallback built by sendCodeInternal, so send-code events
        // are reported before the caller's callback runs.
        com.bytedance.sdk.account.impl.MobileApiImpl.instance().sendCode(
            mobile,
            codeType,
            hashMapOf(
                "channel_id" to ModuleManager.getService(ICloudService::class.java)!!
                    .fetchValue("sms_channel_id") as String
            ),
            SendCodeRequestListener(callback)
        )
    }

    /**
     * SMS-code login. It mirrors loginByAccount, with the same start-time arithmetic, and the
     * result arrives in MobileCodeLoginListener.
     */
    fun quickLogin(
        activity: Activity?,
        mobile: String?,
        verifyCode: String?,
        timeout: Long,
        userInfoCallback: ICallback<UserInfoResponse>?
    ) {
        val passportStartTime = System.currentTimeMillis();
        AccountEventReporter.reportLoginStart(0, "", false, 0, passportStartTime - timeout)
        AccountEventReporter.reportCodeLoginRequest()
        // As with password login, the extra-parameter map is null.
        com.bytedance.sdk.account.impl.MobileApiImpl.instance().quickLogin(
            mobile,
            verifyCode,
            null,
            MobileCodeLoginListener(activity, userInfoCallback)
        )
    }

    /**
     * The Boolean payload mirrors the outcome: onSuccess(true) or onFailed(false). Only failures
     * are written to the error log.
     */
    private fun deliverDeleteAccountResult(result: Boolean, callback: ICallback<Boolean>?) {
        if (result) {
            callback?.onSuccess(true)
        } else {
            ModuleManager.getService(IGLogService::class.java)?.e(
                "gsdk_account",
                GLogPathData.Builder("login")
                    .setCurrentClass("LoginHelper")
                    .setCurrentMethod("deleteAccountCallbackByMainThread")
                    .setCurrentLogic("result: $result")
                    .build()
            )
            callback?.onFailed(false)
        }
    }

    /**
     * Error response used when no history account is available.
     */
    private fun createDefaultUserInfo(): UserInfoResponse {
        // Each call builds a new instance, so a caller that mutates the returned response does not
        // affect later ones. It always has the same code, message and errorCode, and isServerError
        // is false.
        return UserInfoResponse().apply {
            code = -105030
            message = "no history accounts"
            errorCode = -16001
            errorMsg = ""
            isServerError = false
        }
    }

    /**
     * Visitor login over the Retrofit account API. The activity is only checked for being null or
     * finishing and is never passed on. page travels to VisitorLoginCallback, which uses it when
     * reporting errors.
     */
    fun visitorLogin(
        activity: Activity?,
        page: String,
        startPage: String?,
        timeout: Long = 0,
        userInfoCallback: ICallback<UserInfoResponse>?
    ) {
        // Both events are sent before the activity check, so they are recorded even when the
        // method returns early.
        AccountEventReporter.reportLoginStart(0, startPage, false, timeout, 0)
        AccountEventReporter.reportAccountLoginRequest()

        if (activity == null || activity.isFinishing) {
            ModuleManager.getService(IGLogService::class.java)?.e(
                "gsdk_account",
                GLogPathData.Builder("login")
                    .setCurrentClass("LoginHelper")
                    .setCurrentMethod("visitorLogin")
                    .setCurrentLogic("activity is finished.")
                    .build()
            )
            return
        }
        // Taken just before the request is built. VisitorLoginCallback subtracts it from the
        // completion time to report how long the visitor login took.
        val startTime = System.currentTimeMillis();
        // The login way is set from user type 1 before the request. On success
        // VisitorLoginCallback also stamps loginWay = 1 on the returned user.
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(
            LoginPlatformUtil.getPlatformNameByUserType(1)
        )
        // The request body carries login_id and ui_flag read from IGameSdkConfigService at call
        // time. Each !! throws if that service is not registered.
        ModuleManager.getService(IRetrofitService::class.java)!!
            .createAccountBsdkRetrofit()
            .create(AccountApi::class.java)
            .visitorLoginCn(
                true, hashMapOf<String, Any>(
                    "login_id" to ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId,
                    "ui_flag" to ModuleManager.getService(IGameSdkConfigService::class.java)!!.uiFlag
                )
            ).enqueue(VisitorLoginCallback(startTime, userInfoCallback, page))
    }

    /**
     * Third-party or platform login. userType is mapped to a platform, and the platform string and
     * promptPlatformChooser are passed unchanged to the auth service. AuthLoginCallback stores the
     * resulting user before the caller is told.
     */
    fun loginByUserType(
        activity: Activity,
        platform: String?,
        userType: Int,
        startPage: String?,
        timeout: Long,
        promptPlatformChooser: Boolean,
        userInfoCallback: ICallback<UserInfoResponse>?
    ) {
        AccountEventReporter.reportLoginStart(0, startPage, false, timeout, 0)
        val authLoginCallback = AuthLoginCallback(userInfoCallback)
        val nameByUserType = LoginPlatformUtil.getPlatformByUserType(userType)
        AuthServiceHolder.get().createLoginPlatform(
            activity,
            nameByUserType,
            authLoginCallback,
            platform,
            promptPlatformChooser
        )
    }

    /**
     * Asks the passport API whether the mobile number already has a password.
     * CheckPasswordCallback turns the answer into a PasswordHasSetResponse.
     */
    fun checkPasswordHasSet(mobile: String?, listenerCallback: ICallback<PasswordHasSetResponse>?) {
        com.bytedance.sdk.account.impl.MobileApiImpl.instance().mobileHasSetPassword(
            mobile,
            "mobile",
            CheckPasswordCallback(listenerCallback)
        )
    }

    /**
     * Public entry point. It always marks the request as not coming from a user click, so only
     * sendCodeInternal callers can report a click.
     */
    fun sendCode(mobile: String?, codeType: Int, callback: ICallback<GSDKError>?) {
        sendCodeInternal(mobile, codeType, false, callback)
    }

    /**
     * The steps run in this order: report the click flag, record the start time, then send.
     * startTime is used only on failure, to report elapsed time. For example, a start at 5_000 ms
     * and a failure at 5_800 ms report 800.
     */
    fun sendCodeInternal(mobile: String?, codeType: Int, userClickCallback: Boolean, callback: ICallback<GSDKError>?) {
        reportPhoneLoginFlag(codeType, userClickCallback)
        val startTime = System.currentTimeMillis();
        sendCodeRequest(mobile, codeType, SendCodeCallback(codeType, callback, startTime))
    }

    /**
     * Only codeType 24 produces a click event. It reports 1 when userClickCallback is true and 0
     * otherwise.
     */
    private fun reportPhoneLoginFlag(codeType: Int, userClickCallback: Boolean) {
        if (codeType == 24) {
            AccountEventReporter.reportPhoneLoginClick(if (userClickCallback) 1 else 0)
        }
    }

    /**
     * Maps the code type to a scene label on success: 6 is "forgot_password", 22 is
     * "user_center_kick_risk_control" and 24 is "phone_login". Any other code type reports
     * nothing.
     */
    private fun reportCodeTypeEvent(codeType: Int) {
        when (codeType) {
            6 -> AccountEventReporter.reportSendCodeResult(0, "", "forgot_password")
            22 -> AccountEventReporter.reportSendCodeResult(0,"", "user_center_kick_risk_control")
            // Phone login reports a second, dedicated "code sent" event in addition to the generic
            // result.
            24 -> {
                AccountEventReporter.reportSendCodeResult(0, "", "phone_login")
                AccountEventReporter.reportPhoneCodeSent()
            }
        }
    }

    /**
     * Uses the same code-type-to-scene mapping as reportCodeTypeEvent, but reports the error's
     * extraErrorCode and message instead of 0 and "".
     */
    private fun reportCodeTypeFailure(exception: GSDKError, codeType: Int, startTime: Long) {
        when (codeType) {
            6 -> AccountEventReporter.reportSendCodeResult(
                exception.extraErrorCode,
                exception.message,
                "forgot_password"
            )
            22 -> AccountEventReporter.reportSendCodeResult(
                exception.extraErrorCode,
                exception.message,
                "user_center_kick_risk_control",
            )
            24 -> {
                AccountEventReporter.reportSendCodeResult(
                    exception.extraErrorCode,
                    exception.message,
                    "phone_login"
                )
                // Only phone-login failures report latency, measured from the startTime captured
                // in sendCodeInternal.
                AccountEventReporter.reportPhoneCodeFailed(exception, System.currentTimeMillis() - startTime)
            }
        }
        // Unlike the event reports above, this error log is written for every code type, including
        // ones outside 6, 22 and 24.
        ModuleManager.getService(IGLogService::class.java)?.e(
            "gsdk_account",
            GLogPathData.Builder("login")
                .setCurrentClass("LoginHelper")
                .setCurrentMethod("sendCodeFailedEvent")
                .setErrorCode(exception.extraErrorCode.toString())
                .setCurrentLogic("errorMsg: ${exception.message}, codeType: $codeType")
                .build()
        )
    }

    /**
     * Resets the password with the SMS verifyCode. On success ResetPasswordListener logs the user
     * in with the returned user info. Unlike the two login entry points, no login-start event is
     * reported here.
     */
    fun resetPassword(
        activity: Activity?,
        mobile: String?,
        password: String?,
        verifyCode: String?,
        userInfoCallback: ICallback<UserInfoResponse>?
    ) {
        AccountEventReporter.reportResetPasswordRequest()
        com.bytedance.sdk.account.impl.MobileApiImpl.instance().resetPassword(
            mobile,
            password,
            verifyCode,
            null,
            ResetPasswordListener(activity, userInfoCallback)
        )
    }

    /**
     * Wraps the caller's callback so that the send-code result is reported first. The reports run
     * even when callback is null.
     */
    class SendCodeCallback(
        private val codeType: Int,
        private val callback: ICallback<GSDKError>?,
        private val startTime: Long
    ): ICallback<GSDKError> {

        override fun onSuccess(result: GSDKError) {
            reportCodeTypeEvent(codeType)
            callback?.onSuccess(result)
        }

        override fun onFailed(exception: GSDKError) {
            reportCodeTypeFailure(exception, codeType, startTime)
            callback?.onFailed(exception)
        }

    }

    /**
     * Receives the passport result of a password login. On success it finishes the login through a
     * Mobile platform adapter; on error it converts the response and fails the caller directly.
     */
    class MobilePasswordLoginListener(
        private val activity: Activity?,
        private val callback: ICallback<UserInfoResponse>?
    ) : com.bytedance.sdk.account.mobile.thread.call.PasswordLoginCallback() {
        override fun onSuccess(response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.PasswordLoginResult>?) {
            AccountEventReporter.reportPasswordLoginResult(null, null)
            AccountEventReporter.reportPasswordLoginSuccess()
            // The UserApiResponse is built locally, marked successful with code 0, to carry the
            // passport user into the adapter. The safe-call chain leaves userInfo null when the
            // response or its mobileObj is null.
            val userInfoResult = com.bytedance.sdk.account.api.call.UserApiResponse(true, 0)
            userInfoResult.userInfo = response?.mobileObj?.mUserInfo
            // The factory result is cast to PlatformLoginAdapter, so any other adapter type throws
            // ClassCastException here. The callback given to the factory,
            // MobilePasswordLoginCallback, is what finally reaches the caller.
            val loginAdapter = TTAccountLoginManager.getInstance()
                .createLoginPlatform(
                    activity,
                    Platform.Mobile,
                    MobilePasswordLoginCallback(callback),
                    "normal",
                    true
                ) as PlatformLoginAdapter
            loginAdapter.onLoginSuccess(userInfoResult)
        }

        /**
         * The error is converted in two steps, passport response to UserInfoResponse and then to
         * GSDKError. Either step yields null when ITTAccountErrorHandleService is not registered,
         * and the caller then receives null.
         */
        override fun onError(response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.PasswordLoginResult>?, errCode: Int) {
            val userInfoResponse: UserInfoResponse? = ModuleManager.getService(
                ITTAccountErrorHandleService::class.java
            )?.convertPassportErrorToUserInfoResponse(response)
            val gsdkError: GSDKError? = ModuleManager.getService(
                ITTAccountErrorHandleService::class.java
            )?.convertError(userInfoResponse)
            AccountEventReporter.reportPasswordLoginError(gsdkError)
            // The reported code is the fixed string "-100004". The message comes from the passport
            // response.
            AccountEventReporter.reportPasswordLoginResult(
                "-100004",
                response?.errorMsg
            )
            AccountEventReporter.reportPassportLoginError(gsdkError, response?.logId)
            callback?.onFailed(userInfoResponse)
        }

        /**
         * Final stage of password login. It records in the "is_auto_login" preference whether the
         * login succeeded before calling the caller back.
         */
        class MobilePasswordLoginCallback(private val callback: ICallback<UserInfoResponse>?) :
            UserInfoCallback {
            override fun onSuccess(userInfoResponse: UserInfoResponse) {
                SpUtil.setSharedPreferences(
                    "is_auto_login",
                    true,
                    ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                )
                callback?.onSuccess(userInfoResponse)
            }

            override fun onError(userInfoResponse: UserInfoResponse) {
                ModuleManager.getService(IGLogService::class.java)?.e(
                    "gsdk_account",
                    GLogPathData.Builder("login")
                        .setCurrentClass("LoginHelper")
                        .setCurrentMethod("mobileLoginWithPassword")
                        .setCurrentLogic("onFailed, userInfoResponse: $userInfoResponse")
                        .build()
                )
                SpUtil.setSharedPreferences(
                    "is_auto_login",
                    false,
                    ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                )
                callback?.onFailed(userInfoResponse)
            }
        }
    }

    /**
     * Same flow as MobilePasswordLoginListener, but it sends no password-login events. On error
     * only the passport error is reported.
     */
    class ResetPasswordListener(
        private val activity: Activity?,
        private val callback: ICallback<UserInfoResponse>?
    ) : com.bytedance.sdk.account.mobile.thread.call.ResetPasswordCallback() {
        override fun onSuccess(response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.ResetPasswordResult>?) {
            val userInfoResult = com.bytedance.sdk.account.api.call.UserApiResponse(true, 0)
            userInfoResult.userInfo = response?.mobileObj?.mUserInfo
            val loginAdapter = TTAccountLoginManager.getInstance()
                .createLoginPlatform(
                    activity,
                    Platform.Mobile,
                    ResetPasswordLoginCallback(callback),
                    "normal",
                    true
                ) as PlatformLoginAdapter
            // The adapter finishes the login, and ResetPasswordLoginCallback then sets the
            // auto-login preference.
            loginAdapter.onLoginSuccess(userInfoResult)
        }

        override fun onError(response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.ResetPasswordResult>?, errCode: Int) {
            val userInfoResponse: UserInfoResponse? = ModuleManager.getService(
                ITTAccountErrorHandleService::class.java
            )?.convertPassportErrorToUserInfoResponse(response)
            val gsdkError: GSDKError? = ModuleManager.getService(
                ITTAccountErrorHandleService::class.java
            )?.convertError(userInfoResponse)
            AccountEventReporter.reportPassportLoginError(gsdkError, response?.logId)
            callback?.onFailed(userInfoResponse)
        }

        /**
         * Unlike the other final-stage callbacks, its error path writes no error log before
         * clearing the preference.
         */
        class ResetPasswordLoginCallback(private val callback: ICallback<UserInfoResponse>?) :
            UserInfoCallback {
            override fun onSuccess(userInfoResponse: UserInfoResponse) {
                SpUtil.setSharedPreferences(
                    "is_auto_login",
                    true,
                    ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                )
                callback?.onSuccess(userInfoResponse)
            }

            override fun onError(userInfoResponse: UserInfoResponse) {
                SpUtil.setSharedPreferences(
                    "is_auto_login",
                    false,
                    ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                )
                callback?.onFailed(userInfoResponse)
            }
        }
    }

    /**
     * Decides what automatic login does with the loaded history. A non-empty list starts a
     * secondary login with its first entry. A null or empty list, or a failed load, ends in
     * handleAutoLoginError.
     */
    class HistoryAccountCallback(
        private val callback: ICallback<UserInfoResponse>?,
        private val clearOldAccountOnFail: Boolean
    ) : ICallback<List<UserInfoData>> {
        override fun onSuccess(histroyLoginInfosData: List<UserInfoData>?) {
            if (histroyLoginInfosData != null && histroyLoginInfosData.isNotEmpty()) {
                // The list is not sorted here, so whichever account the DAO returns first is the
                // one that logs in automatically.
                val userInfoData = histroyLoginInfosData[0]
                ModuleManager.getService(IGameSdkConfigService::class.java)?.run {
                    setLoginWay(LoginPlatformUtil.getPlatformNameByUserType(userInfoData.loginWay))
                }
                AccountEventReporter.reportAutoLoginStart()
                AccountEventReporter.reportAutoLoginPrepare()
                AccountEventReporter.reportLoginEntry(1, "", false)
                // AutoLoginCallback keeps the chosen account so that it can attach it to certain
                // failures when clearOldAccountOnFail is set.
                loginWithUserInfo(userInfoData, AutoLoginCallback(callback, clearOldAccountOnFail, userInfoData))
            } else {
                handleAutoLoginError()
            }
        }

        override fun onFailed(data: List<UserInfoData>?) {
            handleAutoLoginError()
        }

        /**
         * Ends automatic login when there is no usable history. It clears the auto-login
         * preference, reports the same start, prepare and entry events as the success path, and
         * fails the caller with the default "no history accounts" response.
         */
        private fun handleAutoLoginError() {
            ModuleManager.getService(IGLogService::class.java)?.e(
                "gsdk_account",
                GLogPathData.Builder("login")
                    .setCurrentClass("LoginHelper")
                    .setCurrentMethod("errorHandler")
                    .build()
            )
            SpUtil.setSharedPreferences(
                "is_auto_login",
                false,
                ModuleManager.getService(IMainInternalService::class.java)?.appContext
            )
            AccountEventReporter.reportAutoLoginStart()
            AccountEventReporter.reportAutoLoginPrepare()
            AccountEventReporter.reportLoginEntry(1, "", false)
            if (clearOldAccountOnFail) {
                AccountEventReporter.reportLoginEntry(1, "", false)
            }

            val userInfoResponse = createDefaultUserInfo()
            AccountEventReporter.reportAutoLoginFailed(
                ModuleManager.getService(ITTAccountErrorHandleService::class.java)
                    ?.convertError(userInfoResponse)
            )
            callback?.onFailed(userInfoResponse)

            // Runs after the caller's onFailed, so the callback still sees the configuration's
            // user info as it was before the reset.
            ModuleManager.getService(IGameSdkConfigService::class.java)?.resetUserInfo()
        }
    }

    /**
     * Passes results through unchanged, except for one failure case handled below.
     */
    class AutoLoginCallback(
        private val callback: ICallback<UserInfoResponse>?,
        private val clearOldAccountOnFail: Boolean,
        private val userInfoData: UserInfoData
    ) : ICallback<UserInfoResponse> {
        override fun onSuccess(userInfoResponse: UserInfoResponse?) {
            callback?.onSuccess(userInfoResponse)
        }

        override fun onFailed(userInfoResponse: UserInfoResponse?) {
            ModuleManager.getService(IGLogService::class.java)?.e(
                "gsdk_account",
                GLogPathData.Builder("login")
                    .setCurrentClass("LoginHelper")
                    .setCurrentMethod("autoLogin")
                    .setCurrentLogic("onFailed, userInfoResponse: $userInfoResponse")
                    .build()
            )

            // The account is attached only when clearOldAccountOnFail is set and the response code
            // is -103001; the caller then gets the stored account in data. Any other code, or a
            // null response, is passed through as it is.
            if (clearOldAccountOnFail) {
                if (userInfoResponse != null && userInfoResponse.code == -103001) {
                    userInfoResponse.data = userInfoData
                }
            }

            callback?.onFailed(userInfoResponse)
        }
    }

    /**
     * Receives the SMS send-code result. It logs the raw JSON and turns the outcome into a
     * GSDKError for SendCodeCallback.
     */
    class SendCodeRequestListener(
        private val callback: ICallback<GSDKError>?
    ) : com.bytedance.sdk.account.mobile.thread.call.SmsSendCodeCallback() {
        override fun onSuccess(str: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.SmsSendCodeResult>?) {
            LoginLogger.d(
                "sendcode",
                "response raw:" + str?.mobileObj?.jsonResult
            )

            if (callback != null) {
                var success: GSDKError? = null
                // The success value comes from IAccountErrorHandleService. If that service or its
                // success entry is missing, onSuccess is called with null.
                ModuleManager.getService(IAccountErrorHandleService::class.java)?.run {
                    success = this.success?.createGSDKError()
                }
                callback!!.onSuccess(success)
            }
        }

        /**
         * Errors are written to both the structured error log and LoginLogger, with the raw JSON,
         * before being converted.
         */
        override fun onError(response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.SmsSendCodeResult>?, err: Int) {
            ModuleManager.getService(IGLogService::class.java)?.run {
                this.e(
                    "gsdk_account",
                    GLogPathData.Builder("login")
                        .setCurrentClass("LoginHelper")
                        .setCurrentMethod("sendCodeRequest")
                        .setCurrentLogic("response error raw: " + response?.mobileObj?.jsonResult)
                        .build()
                )
            }
            LoginLogger.d(
                "sendcode",
                "response error raw:" + response?.mobileObj?.jsonResult
            )

            if (callback != null) {
                // convertPassportError yields null when ITTAccountErrorHandleService is not
                // registered, so the caller may receive a null error.
                callback!!.onFailed(
                    ModuleManager.getService(ITTAccountErrorHandleService::class.java)
                        ?.convertPassportError(response)
                )
            }
        }
    }

    /**
     * Receives the passport result of an SMS-code login. It follows the same steps as
     * MobilePasswordLoginListener, using the code-login events instead.
     */
    class MobileCodeLoginListener(
        private val activity: Activity?,
        private val callback: ICallback<UserInfoResponse>?
    ) : com.bytedance.sdk.account.mobile.thread.call.SmsLoginCallback() {
        override fun onSuccess(response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.SmsLoginResult>?) {
            AccountEventReporter.reportCodeLoginResult(null, null)
            AccountEventReporter.reportCodeLoginSuccess()
            val userInfoResult = com.bytedance.sdk.account.api.call.UserApiResponse(true, 0)
            userInfoResult.userInfo = response?.mobileObj?.mUserInfo
            val loginAdapter = TTAccountLoginManager.getInstance()
                .createLoginPlatform(
                    activity,
                    Platform.Mobile,
                    MobileCodeLoginCallback(callback),
                    "normal",
                    true
                ) as PlatformLoginAdapter
            loginAdapter.onLoginSuccess(userInfoResult)
        }

        override fun onError(response: com.bytedance.sdk.account.api.call.MobileApiResponse<com.bytedance.sdk.account.mobile.query.SmsLoginResult>?, errCode: Int) {
            val userInfoResponse: UserInfoResponse? = ModuleManager.getService(
                ITTAccountErrorHandleService::class.java
            )?.convertPassportErrorToUserInfoResponse(response)
            val gsdkError: GSDKError? = ModuleManager.getService(
                ITTAccountErrorHandleService::class.java
            )?.convertError(userInfoResponse)
            // Unlike the password path, the reported code is the actual errCode from the passport
            // callback, turned into a string.
            AccountEventReporter.reportCodeLoginResult(
                errCode.toString(),
                response?.errorMsg
            )
            AccountEventReporter.reportCodeLoginError(gsdkError)
            AccountEventReporter.reportPassportLoginError(gsdkError, response?.logId)
            callback?.onFailed(userInfoResponse)
        }

        /**
         * Final stage of code login: it sets the auto-login preference on success, or logs and
         * clears it on error, then calls the caller back.
         */
        class MobileCodeLoginCallback(private val callback: ICallback<UserInfoResponse>?) :
            UserInfoCallback {
            override fun onSuccess(userInfoResponse: UserInfoResponse) {
                SpUtil.setSharedPreferences(
                    "is_auto_login",
                    true,
                    ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                )
                callback?.onSuccess(userInfoResponse)
            }

            override fun onError(userInfoResponse: UserInfoResponse) {
                ModuleManager.getService(IGLogService::class.java)?.e(
                    "gsdk_account",
                    GLogPathData.Builder("login")
                        .setCurrentClass("LoginHelper")
                        .setCurrentMethod("mobileLoginWithVerificationCode")
                        .setCurrentLogic("userInfoResponse: $userInfoResponse")
                        .build()
                )
                SpUtil.setSharedPreferences(
                    "is_auto_login",
                    false,
                    ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                )
                callback?.onFailed(userInfoResponse)
            }
        }
    }

    /**
     * Looks for the stored account whose userId matches and runs a secondary login with it. A
     * null, empty or failed history, or no matching entry, ends in handleNoAccount.
     */
    class VisitorHistoryCallback(
        private val userId: Long,
        private val callback: ICallback<UserInfoResponse>?
    ) : ICallback<List<UserInfoData>> {
        override fun onSuccess(data: List<UserInfoData>?) {
            if (data != null && data.isNotEmpty()) {
                // This is a linear scan. The first entry with a matching userId wins, and the
                // return below stops the search, so duplicate ids after it are ignored.
                for (userInfoData in data) {
                    if (userInfoData.userId == userId) {
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.setLoginWay(
                            LoginPlatformUtil.getPlatformNameByUserType(
                                userInfoData.loginWay
                            )
                        )

                        AccountEventReporter.reportAutoLoginStart()
                        AccountEventReporter.reportAutoLoginPrepare()
                        val gameSdkConfigSettingService = ModuleManager.getService(
                            IGameSdkConfigService::class.java
                        )
                        // With uiFlag 1 the login is reported as coming from "history", with the
                        // time elapsed since firstLoginShowTime. For example, 1_000 ms then and
                        // 4_500 ms now report 3_500. Any other flag, or a missing service, reports
                        // a plain login entry instead.
                        if (gameSdkConfigSettingService != null && gameSdkConfigSettingService.uiFlag == 1) {
                            AccountEventReporter.reportLoginSource(false, "history")
                            AccountEventReporter.reportLoginStart(1, "", false,
                                System.currentTimeMillis() - ModuleManager.getService(
                                    IGameSdkConfigService::class.java
                                )!!.firstLoginShowTime, 0
                            )
                        } else {
                            AccountEventReporter.reportLoginEntry(1, "", false)
                        }
                        // The caller's callback is passed directly, without the AutoLoginCallback
                        // wrapper, so no account is attached to failures on this path.
                        loginWithUserInfo(userInfoData, callback)
                        return
                    }
                }
                handleNoAccount()
            } else {
                handleNoAccount()
            }
        }

        override fun onFailed(data: List<UserInfoData>?) {
            handleNoAccount()
        }

        /**
         * Same clean-up as HistoryAccountCallback.handleAutoLoginError, without the error log and
         * the clearOldAccountOnFail branch. The caller is failed before the configuration's user
         * info is reset.
         */
        private fun handleNoAccount() {
            SpUtil.setSharedPreferences(
                "is_auto_login",
                false,
                ModuleManager.getService(IMainInternalService::class.java)?.appContext
            )
            AccountEventReporter.reportAutoLoginStart()
            AccountEventReporter.reportAutoLoginPrepare()
            AccountEventReporter.reportLoginEntry(1, "", false)
            val userInfoResponse = createDefaultUserInfo()
            AccountEventReporter.reportAutoLoginFailed(
                ModuleManager.getService(ITTAccountErrorHandleService::class.java)
                    ?.convertError(userInfoResponse)
            )

            callback?.onFailed(userInfoResponse)
            ModuleManager.getService(IGameSdkConfigService::class.java)?.resetUserInfo()
        }
    }

    /**
     * Both paths cast the response to HasSetPasswordResponse, so any other response type throws ClassCastException. A
     * failure still carries hasSet along with the converted error.
     */
    class CheckPasswordCallback(private val callback: ICallback<PasswordHasSetResponse>?) :
        com.bytedance.sdk.account.api.callback.HasSetPasswordCallback() {
        override fun onSuccess(response: com.bytedance.sdk.account.api.call.BaseApiResponse) {
            response as com.bytedance.sdk.account.api.response.HasSetPasswordResponse
            // A successful check reports null code and message, and passes on only the hasSet
            // flag.
            AccountEventReporter.reportCheckPasswordResult(null, null)
            callback?.onSuccess(PasswordHasSetResponse(response.hasSet))
        }

        override fun onError(response: com.bytedance.sdk.account.api.call.BaseApiResponse, err: Int) {
            response as com.bytedance.sdk.account.api.response.HasSetPasswordResponse
            ModuleManager.getService(IGLogService::class.java)?.run {
                this.e(
                    "gsdk_account",
                    GLogPathData.Builder("login")
                        .setCurrentClass("LoginHelper")
                        .setCurrentMethod("checkPasswordHasSet")
                        .setCurrentLogic("onError, errorMsg: ${response.errorMsg}")
                        .build()
                )
            }
            // The error event carries the passport error number as a string, together with the
            // response's message.
            AccountEventReporter.reportCheckPasswordResult(err.toString(), response.errorMsg)
            if (callback != null) {
                callback!!.onFailed(
                    PasswordHasSetResponse(
                        response.hasSet,
                        ModuleManager.getService(ITTAccountErrorHandleService::class.java)
                            ?.convertPassportError(response)
                    )
                )
            }
        }
    }

    /**
     * Final stage of platform login. On success it stores the logged-in user in
     * TTAccountLoginManager before calling back, so the caller can read the current user at once;
     * on error it clears that user.
     */
    class AuthLoginCallback(private val callback: ICallback<UserInfoResponse>?) :
        UserInfoCallback {
        override fun onSuccess(userInfoResponse: UserInfoResponse) {
            SpUtil.setSharedPreferences(
                "is_auto_login",
                true,
                ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            )
            TTAccountLoginManager.getInstance()
                .setUserInfo(TTAccountLoginManager.getInstance().toTTUserInfo(userInfoResponse.data))
            callback?.onSuccess(userInfoResponse)
        }

        override fun onError(userInfoResponse: UserInfoResponse) {
            ModuleManager.getService(IGLogService::class.java)?.e(
                "gsdk_account",
                GLogPathData.Builder("login")
                    .setCurrentClass("LoginHelper")
                    .setCurrentMethod("authLogin")
                    .setCurrentLogic("onFailed, userInfoResponse: $userInfoResponse")
                    .build()
            )
            SpUtil.setSharedPreferences(
                "is_auto_login",
                false,
                ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            )
            // The current user is set to null and "is_auto_login" to false, so a failed platform
            // login leaves no user behind from a previous session.
            TTAccountLoginManager.getInstance().setUserInfo(null)
            callback?.onFailed(userInfoResponse)
        }
    }

    /**
     * Retrofit callback for visitor login. A transport failure, a missing or non-2xx response, and
     * a body that is not marked successful all end in handleVisitorLoginResult. Only a successful
     * body logs the visitor in.
     */
    class VisitorLoginCallback(
        private val startTime: Long,
        private val callback: ICallback<UserInfoResponse>?,
        private val userField: String
    ) : Callback<UserInfoResponse> {
        /**
         * Common failure handling. It clears the auto-login preference and the current user,
         * derives a GSDKError, reports it with the page given to visitorLogin, and fails the
         * caller with the response, which may be null.
         */
        private fun handleVisitorLoginResult(userInfoResponse: UserInfoResponse?) {
            SpUtil.setSharedPreferences(
                "is_auto_login",
                false,
                ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            )
            val accountService = TTAccountLoginManager.getInstance()
            accountService.setUserInfo(null)
            // A null response cannot be converted, so the generic network error from
            // IAccountErrorHandleService is reported in its place.
            val errorData: GSDKError? = if (userInfoResponse == null) {
                ModuleManager.getService(IAccountErrorHandleService::class.java)
                    ?.networkError?.createGSDKError()
            } else {
                ModuleManager.getService(ITTAccountErrorHandleService::class.java)
                    ?.convertError(userInfoResponse)
            }
            AccountEventReporter.reportVisitorLoginError(
                errorData,
                userField
            )
            AccountEventReporter.reportLoginRequestFailed(
                errorData,
                userInfoResponse?.logId,
                userInfoResponse?.throwable,
                userInfoResponse?.requestUrl
            )
            callback?.onFailed(userInfoResponse)
        }

        override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
            // Builds the failure response from the throwable and the request URL, so the failure
            // report carries both.
            val userInfoResponse: UserInfoResponse? = ModuleManager.getService(
                ITTAccountErrorHandleService::class.java
            )?.networkError?.createUserInfoResponse(t, call.request().getUrl())
            handleVisitorLoginResult(userInfoResponse)
        }

        override fun onResponse(
            call: Call<UserInfoResponse>,
            response: SsResponse<UserInfoResponse>?
        ) {
            if (response != null && response.isSuccessful) {
                val userInfoResponse: UserInfoResponse? = response.body()
                // isSuccess == true can only hold when body() is non-null, which is what lets the
                // !! on the next line pass.
                if (response.body()?.isSuccess == true) {
                    val userInfo = userInfoResponse!!.data
                    // loginWay is set to 1 before the user is converted and saved, so the current
                    // user and the saved record both carry it.
                    userInfo.loginWay = 1
                    TTAccountLoginManager.getInstance()
                        .setUserInfo(
                            TTAccountLoginManager.getInstance().toTTUserInfo(userInfo)
                        )
                    SpUtil.setSharedPreferences(
                        "is_auto_login",
                        true,
                        ModuleManager.getService(IMainInternalService::class.java)!!.appContext
                    )
                    // The user is persisted only after the current user and the auto-login
                    // preference have been set.
                    LoginRepository().saveUserInfo(userInfo)

                    AccountEventReporter.reportVisitorLoginSuccess()
                    // Reports the duration measured from the startTime taken in visitorLogin. For
                    // example, a start at 20_000 ms and completion at 20_350 ms report 350.
                    BindReporter.reportVisitorLoginDuration(
                        userInfo.userId,
                        System.currentTimeMillis() - startTime
                    )
                    callback?.onSuccess(userInfoResponse)
                } else {
                    handleVisitorLoginResult(userInfoResponse)
                }
            } else {
                // A null response or a non-2xx status is turned into a network error response
                // built without a throwable or URL.
                handleVisitorLoginResult(
                    ModuleManager.getService(ITTAccountErrorHandleService::class.java)
                        ?.networkError?.createUserInfoResponse()
                )
            }
        }
    }
}
