/*
 * Sends passport HTTP requests for cloud-game login and for generating remote-device verify
 * tickets, and turns their responses into user data or a GSDKError. loginWithToken and
 * loginByVerifyTicket first store the caller's LoginRequestCallback in one shared companion field,
 * then post through CommonRequestApi. The private response callbacks read that field only when the
 * response arrives. requestGenVerifyTicket instead passes its ICallback through
 * GenVerifyTicketCallback. While an auth switch is active, it first runs
 * AuthSwitchHelper.switchAuth with AuthRetryCallback, which issues the ticket request on success.
 */
package gsdk.impl.account.toutiao

import com.bytedance.sdk.account.api.call.BaseApiCallback
import com.bytedance.sdk.account.api.callback.AuthSwitchCallback
import com.bytedance.sdk.account.api.response.AuthSwitchResponse
import com.bytedance.sdk.account.api.response.CommonApiResponse
import com.bytedance.sdk.account.impl.CommonRequestApi
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.database.api.UserInfoData
import com.bytedance.ttgame.rocketapi.account.LatestUserInfoForCloudGame
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.platform.api.AccountConstants
import com.google.gson.Gson

/**
 * gsdk 账号登录方法对接util
 */
class LoginRequestUtil {

    companion object {
        const val LOG_TAG = "gsdk_account_login_request_util"
        /**
         * Holds only the most recently registered login callback. If a second login starts before
         * the first response arrives, it overwrites this field, so both responses reach the newer
         * caller.
         */
        private var callback: LoginRequestCallback? = null

        fun loginWithToken(token: String?, callback: LoginRequestCallback) {
            setCallback(callback)
            // A null token fails at once with -105999 and never reaches the network. The !! on the
            // app context throws if no context is set.
            if (token == null) {
                LoginLogger.e(LOG_TAG, "token is null in requestLoginWithToken")
                getCallback()?.onLoginError(GSDKError(-105999, ModuleManager.getAppContext()!!.resources.getString(R.string.gsdk_account_client_error), -105999, "token is null."))
                return
            }
            // Both values stay empty strings when IMainInternalService is unavailable. If a key is
            // missing from channelConfig, the string template turns the null into the text "null".
            var hostAppId = ""
            var packageName = ""
            ModuleManager.getService(IMainInternalService::class.java)?.let { service ->
                val channelConfig = service.channelConfig
                hostAppId = "${channelConfig[AccountConstants.AuthConfig.CLOUDGAME_PLATFORM_ID]}"
                packageName = "${channelConfig[AccountConstants.AuthConfig.CLOUDGAME_PACKAGE_NAME]}"
            }
            // extra_data is sent as JSON; for example, packageName "com.example.game" becomes
            // {"package":"com.example.game"}.
            val extraData = mapOf("package" to packageName)
            val params: MutableMap<String, String> = mutableMapOf()
            params["access_token"] = token
            params["mix_mode"] = "0"
            params["platform_app_id"] = hostAppId
            params["extra_data"] = Gson().toJson(extraData)
            // If CommonRequestApi.instance() returns null, the request is skipped and the stored
            // callback is never invoked.
            CommonRequestApi.instance()?.doCommonPostRequestPath("/passport/auth/mobile_auth_login/", params, TokenLoginCallback())
        }

        /**
         * 通过远程设备验证票据登录
         */
        fun loginByVerifyTicket(verifyTicket: String?, callback: LoginRequestCallback) {
            setCallback(callback)
            if (verifyTicket == null) {
                LoginLogger.e(LOG_TAG, "token is null in requestLoginWithToken")
                // gsdkError is null when IAccountErrorHandleService or its clientError is absent;
                // that null is still reported and passed to the callback.
                val gsdkError =
                    ModuleManager.getService(IAccountErrorHandleService::class.java)
                        ?.clientError
                        ?.createGSDKError("token is null.")
                AccountEventReporter.reportLoginError(gsdkError)
                getCallback()?.onLoginError(gsdkError)
                return
            }
            val params: MutableMap<String, String> = mutableMapOf()
            params["verify_ticket"] = verifyTicket
            params["scene"] = "remote_device_login"
            // Both lookups use !!, so a missing IMainInternalService throws NullPointerException
            // before any request is sent.
            params["aid"] = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId
            params["device_id"] = ModuleManager.getService(IMainInternalService::class.java)!!.deviceId
            params["need_bind_mobile"] = "0"

            CommonRequestApi.instance()?.doCommonPostRequestPath("/passport/user/login_by_verify_ticket/", params, VerifyTicketLoginCallback())
        }

        /**
         * 生成远程设备验证票据
         */
        fun requestGenVerifyTicket(targetDeviceId: String?, userType: Int, switchId : Long, callback: ICallback<LatestUserInfoForCloudGame>?) {
            LoginLogger.d(LOG_TAG, "request gen verify ticket start")
            // isNullOrBlank rejects null, empty and whitespace-only ids, and lets targetDeviceId
            // be used as a non-null String below.
            if (targetDeviceId.isNullOrBlank()) {
                LoginLogger.d(LOG_TAG, "request gen verify ticket failed, target device id is null")
                callback?.onFailed(LatestUserInfoForCloudGame().apply {
                    gsdkError = GSDKError(-105999, ModuleManager.getAppContext()!!.resources.getString(R.string.gsdk_account_client_error), -105999, "target device id is null")
                })
                return
            }
            // While an auth switch is in progress, ticket generation waits until switchAuth
            // succeeds. Its errors are handled by AuthRetryCallback instead.
            if (AuthSwitchHelper.isAuthSwitching()) {
                // switchId is passed as its decimal string, so 42L becomes "42".
                AuthSwitchHelper.switchAuth(switchId.toString(), AuthRetryCallback(targetDeviceId, userType, callback))
            } else {
                doGenVerifyTicket(targetDeviceId, userType, callback)
            }
        }

        /**
         * 请求生成远程设备验证票据
         */
        private fun doGenVerifyTicket(targetDeviceId: String, userType: Int, callback: ICallback<LatestUserInfoForCloudGame>?) {
            LoginLogger.d(LOG_TAG, "start to do request gen_verify_ticket")
            val params: MutableMap<String, String> = mutableMapOf()
            params["target_device_id"] = targetDeviceId
            // Uses a GET request, unlike the two POST logins. It hands the caller's callback and
            // userType straight to GenVerifyTicketCallback instead of using the shared field.
            CommonRequestApi.instance()?.doCommonGetRequestWithPath("/passport/remote_device/gen_verify_ticket/", params, GenVerifyTicketCallback(callback, userType))
        }

        fun getCallback(): LoginRequestCallback? {
            return callback
        }

        fun setCallback(callback: LoginRequestCallback?) {
            this.callback = callback
        }

        /**
         * Handles the mobile_auth_login response. On success it converts response.userInfo through
         * TTAccountLoginManager and forwards the result. On failure it does not call
         * AccountEventReporter, unlike VerifyTicketLoginCallback.
         */
        private class TokenLoginCallback : BaseApiCallback<CommonApiResponse>() {
            override fun onResponse(response: CommonApiResponse?) {
                onLoginResponse(response)
            }

            private fun onLoginResponse(response: CommonApiResponse?) {
                LoginLogger.d(LOG_TAG, "errorCode:" + response?.errorMsg)
                if (response != null && response.success) {
                    val userInfoData = TTAccountLoginManager.getInstance().convertUserInfo(response.userInfo)
                    getCallback()?.onLoginSuccess(userInfoData)
                } else {
                    // The outer code is always -100999, and the server code goes in the third
                    // slot. A null response therefore yields GSDKError(-100999, errorMsg, -100999,
                    // "").
                    val errorCode = response?.error ?: -100999
                    var errorMsg = response?.errorMsg ?: ""
                    // A server message is kept as it is. The localized network-error text is
                    // filled in only when the message is empty and I18nErrorCodeManager treats the
                    // code as retryable.
                    if (I18nErrorCodeManager.isRetryableLoginError(errorCode) && errorMsg.isEmpty()) {
                        errorMsg = ModuleManager.getService(IMainInternalService::class.java)?.appContext?.resources?.getString(R.string.gsdk_account_network_error) ?: ""
                    }
                    val detailErrorMsg = response?.mDetailErrorMsg ?: ""
                    val bridgeError = GSDKError(-100999, errorMsg, errorCode, detailErrorMsg)
                    getCallback()?.onLoginError(bridgeError)
                }
            }
        }

        private class VerifyTicketLoginCallback : BaseApiCallback<CommonApiResponse>() {
            override fun onResponse(response: CommonApiResponse?) {
                onLoginResponse(response)
            }

            private fun onLoginResponse(response: CommonApiResponse?) {
                LoginLogger.d(LOG_TAG, "errorCode:" + response?.errorMsg)
                if (response != null && response.success) {
                    val userInfoData = TTAccountLoginManager.getInstance().convertUserInfo(response.userInfo)
                    getCallback()?.onLoginSuccess(userInfoData)
                } else {
                    val errorCode = response?.error ?: -100999
                    var errorMsg = response?.errorMsg ?: ""
                    if (I18nErrorCodeManager.isRetryableLoginError(errorCode) && errorMsg.isEmpty()) {
                        errorMsg = ModuleManager.getService(IMainInternalService::class.java)?.appContext?.resources?.getString(R.string.gsdk_account_network_error) ?: ""
                    }
                    val detailErrorMsg = response?.mDetailErrorMsg ?: ""
                    val bridgeError = GSDKError(-100999, errorMsg, errorCode, detailErrorMsg)
                    // Reports the error with the response's logId, which is null if there was no
                    // response, before notifying the stored callback.
                    AccountEventReporter.reportLoginErrorWithLogId(bridgeError, response?.logId)
                    getCallback()?.onLoginError(bridgeError)
                }
            }
        }

        /**
         * userType is not read from the response; it is echoed back from the request.
         */
        private class GenVerifyTicketCallback(private val callback: ICallback<LatestUserInfoForCloudGame>?, private val userType: Int) : BaseApiCallback<CommonApiResponse>() {
            override fun onResponse(response: CommonApiResponse?) {
                onGenTicketResponse(response)
            }

            private fun onGenTicketResponse(response: CommonApiResponse?) {
                LoginLogger.d(LOG_TAG, "request gen verify ticket result: { code: ${response?.error}, msg: ${response?.errorMsg}, logId: ${response?.logId}}")
                if (response != null && response.success) {
                    callback?.onSuccess(LatestUserInfoForCloudGame().apply {
                        gsdkError = GSDKError(0, "success")
                        this.userType = this@GenVerifyTicketCallback.userType
                        // optString returns "" when verify_ticket is absent, so a success can
                        // still carry an empty token.
                        token = response.data.optString("verify_ticket", "")
                        isFromPassport = true
                    })
                } else {
                    callback?.onFailed(LatestUserInfoForCloudGame().apply {
                        // The first code is converted by I18nErrorCodeManager from the server
                        // error, which is null when there was no response. The raw server code
                        // follows, or 0 for a null response.
                        gsdkError = GSDKError(I18nErrorCodeManager.convertAuthLoginErrorCode(response?.error), response?.errorMsg, response?.error ?: 0, response?.mDetailErrorMsg)
                    })
                }
            }
        }

        /**
         * Continues a ticket request after AuthSwitchHelper.switchAuth. On success it re-enters
         * doGenVerifyTicket with the saved arguments, so the outcome reaches the caller through
         * GenVerifyTicketCallback.
         */
        private class AuthRetryCallback(
            private val targetDeviceId: String,
            private val userType: Int,
            private val callback: ICallback<LatestUserInfoForCloudGame>?) : AuthSwitchCallback() {
            override fun onSuccess(response: AuthSwitchResponse?) {
                onAuthResponse(response)
            }

            override fun onError(response: AuthSwitchResponse?, code: Int) {
                handleAuthResult(response, code)
            }

            private fun onAuthResponse(response: AuthSwitchResponse?) {
                doGenVerifyTicket(targetDeviceId, userType, callback)
            }

            private fun handleAuthResult(response: AuthSwitchResponse?, code: Int) {
                // On the i18n flavor, a failed switch is still reported as success, using the
                // current account's token with isFromPassport false, unlike the true set by
                // GenVerifyTicketCallback. The token is null if ITTAccountService or its user info
                // is missing. Other flavors fail with the converted code.
                if (isI18nFlavor()) {
                    callback?.onSuccess(LatestUserInfoForCloudGame().apply {
                        gsdkError = GSDKError(0, "success")
                        this.userType = this@AuthRetryCallback.userType
                        token = ModuleManager.getService(ITTAccountService::class.java)?.userInfo?.token
                        isFromPassport = false
                    })
                } else {
                    callback?.onFailed(LatestUserInfoForCloudGame().apply {
                        gsdkError = GSDKError(I18nErrorCodeManager.convertAuthLoginErrorCode(response?.error), response?.errorMsg, response?.error ?: 0, response?.mDetailErrorMsg)
                    })
                }
            }
        }
    }

    /**
     * Each login response delivered to the stored callback calls exactly one of these methods, and
     * onLoginError may receive null.
     */
    interface LoginRequestCallback {
        fun onLoginSuccess(userInfoData: UserInfoData)
        fun onLoginError(gsdkError: GSDKError?)
    }
}
