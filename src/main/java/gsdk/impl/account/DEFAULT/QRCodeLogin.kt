/*
 * Runs a QR-code authorization: a logged-in user scans a code and then approves or rejects it.
 * startQRCodeLogin checks login state and the scanner service. ScanResultHandler then pulls
 * qr_token from the scanned JSON and posts it through requestScanQRCode, and CheckResultCallback
 * shows QrcodeAuthorizeDialog, whose choice goes to requestConfirmQRCode. Both requests build a
 * map holding the access token and config fields, choose the "v3" or "gsdk" path segment, and map
 * the reply to a GSDKError through ScanResponseCallback or ConfirmResponseCallback. Outcomes are
 * logged through AppLogEventUtils and reported to the caller's IQRCodeLoginCallback.
 */
package gsdk.impl.account.DEFAULT

import android.app.Activity
import android.content.Context

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.channel.utils.AccountUtil
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.api.GAccountToast
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.qrcode.api.IQRCodeApi
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.module.qrcode.api.IQRCodeService
import com.bytedance.ttgame.module.qrcode.api.IScanResultCallback
import com.bytedance.ttgame.rocketapi.account.IAccountService
import com.bytedance.ttgame.rocketapi.account.IQRCodeLoginCallback

import org.json.JSONObject

/**
 * 扫描认证二维码
 */
object QRCodeLogin {
    /**
     * Wire values for the confirm request's "decision" field: 1 when the user authorizes and 0
     * when the user rejects.
     */
    private const val TRUE_VALUE = 1
    private const val FALSE_VALUE = 0

    fun startQRCodeLogin(activity: Activity?, listener: IQRCodeLoginCallback?) {
        // The start event is logged before any check, so it is recorded even when one of the
        // checks below fails at once.
        AppLogEventUtils.bsdkScanQRCodeStart()
        val context =
            (ModuleManager.getService(IMainInternalService::class.java) as IMainInternalService?)?.appContext

        val accountService = ModuleManager.getService(IAccountService::class.java) as IAccountService?
        if (accountService == null || !accountService.isLogin) {
            val error = GSDKError(
                -109800,
                context?.resources?.getString(R.string.gsdk_account_switch_login_toast_not_login)
            )
            GAccountToast.newBuilder(activity, error.message)
            listener?.authorizeFailed(error)
            AppLogEventUtils.bsdkScanQRCodeResult(false, error.code, error.message)
            return
        }

        val qrCodeService =
            ModuleManager.getService(IQRCodeService::class.java) as IQRCodeService?
        if (qrCodeService == null) {
            val error = GSDKError(
                -105022,
                context?.resources?.getString(R.string.gsdk_account_platform_not_installed)
            )
            listener?.authorizeFailed(error)
            AppLogEventUtils.bsdkScanQRCodeResult(false, error.code, error.message)
            return
        }

        // ScanResultHandler carries the activity, app context and listener forward, so each later
        // stage can show dialogs, read strings and report the final outcome.
        qrCodeService.scanQRCode(activity, ScanResultHandler(activity, context, listener))
    }

    /**
     * Public entry point for the second request, sent after the user decides in the authorization
     * dialog.
     */
    fun requestConfirmQRCode(token: String, isAuthorize: Boolean, listener: ICallback<GSDKError>) {
        postConfirmQRCode(token, isAuthorize, listener)
    }

    /**
     * Despite the parameter name, callers pass the qr_token taken from the scan, and it is sent as
     * "qr_token".
     */
    fun requestScanQRCode(accountInfo: String?, listener: ICallback<GSDKError>) {
        postScanQRCode(accountInfo, listener)
    }

    /**
     * Builds the check request for a scanned token. Any config field whose service is missing is
     * put into the map as null.
     */
    private fun postScanQRCode(token: String?, callback: ICallback<GSDKError>) {
        val service = createQRCodeApi()

        val params = getCommonParams()
        params["qr_token"] = token
        params["login_way"] =
            (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.loginWay
        params["ui_flag"] =
            (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.uiFlag
        params["login_id"] =
            (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.loginId
        // The first argument to scanQRCode is "v3" when useAccountPrivatizationHost is true and
        // "gsdk" otherwise; the second argument is always true.
        val call = if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost()) {
            service?.scanQRCode("v3", true, params)
        } else {
            service?.scanQRCode("gsdk", true, params)
        }

        call?.enqueue(ScanResponseCallback(callback))
    }

    private fun postConfirmQRCode(
        token: String,
        isAuthorize: Boolean,
        callback: ICallback<GSDKError>
    ) {
        // Same parameter building and host choice as postScanQRCode, plus the "decision" field.
        val service = createQRCodeApi()
        val params = getCommonParams()
        params["qr_token"] = token
        params["decision"] = if (isAuthorize) TRUE_VALUE else FALSE_VALUE
        params["login_way"] =
            (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.loginWay
        params["ui_flag"] =
            (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.uiFlag
        params["login_id"] =
            (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.loginId
        val call = if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost()) {
            service?.confirmQRCode("v3", true, params)
        } else {
            service?.confirmQRCode("gsdk", true, params)
        }

        call?.enqueue(ConfirmResponseCallback(callback))
    }

    /**
     * LinkedHashMap keeps insertion order, so access_token comes first and each caller's fields
     * follow in the order they are added.
     */
    private fun getCommonParams(): MutableMap<String, Any?> {
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["access_token"] = accessToken
        return params
    }

    /**
     * Read again from the config service on every access, so each request uses the current token.
     * It falls back to an empty string when the service or token is null.
     */
    private val accessToken: String
        get() = (ModuleManager.getService(IGameSdkConfigService::class.java) as IGameSdkConfigService?)?.accessToken
            ?: ""

    private fun createQRCodeApi(): IQRCodeApi? {
        return ModuleManager.getService(IRetrofitService::class.java)
            ?.createAccountGsdkRetrofit()?.create(IQRCodeApi::class.java)
    }

    /**
     * Returns false for null, empty, or any text that JSONObject cannot parse as an object. For
     * example, a plain URL or a JSON array such as "[1]" both give false.
     */
    private fun isValidJson(accountInfoStr: String?): Boolean {
        if (accountInfoStr.isNullOrEmpty()) {
            return false
        }

        try {
            JSONObject(accountInfoStr)
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Maps a confirm reply to a GSDKError. Transport failures use the HTTP code, or -103001 when
     * there is no response. A body whose isSuccess is false is converted by
     * ITTAccountErrorHandleService, and anything else is success with code 0.
     */
    private class ConfirmResponseCallback(private val callback: ICallback<GSDKError>?) :
        Callback<BaseResponse> {
        override fun onResponse(call: Call<BaseResponse>?, response: SsResponse<BaseResponse>?) {
            if (response == null || !response.isSuccessful || response.body() == null) {
                val error = (ModuleManager.getService(IAccountErrorHandleService::class.java) as IAccountErrorHandleService?)
                    ?.clientError?.createGSDKError(
                        response?.code() ?: -103001,
                        "response not success."
                    )
                callback?.onFailed(error)
                return
            }

            val body = response.body()
            // body is non-null here because the branch above returns on a null body.
            if (!body.isSuccess) {
                val error = (ModuleManager.getService(ITTAccountErrorHandleService::class.java) as ITTAccountErrorHandleService?)
                    ?.convertServerError(body)
                callback?.onFailed(error)
                return
            }

            callback?.onSuccess(GSDKError(0, "success"))
        }

        /**
         * Covers failures with no HTTP response at all, such as connection errors. The Throwable
         * is turned into a network GSDKError.
         */
        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
            val error = (ModuleManager.getService(IAccountErrorHandleService::class.java) as IAccountErrorHandleService?)
                ?.networkError?.createGSDKError(t)

            callback?.onFailed(error)
        }
    }

    /**
     * Same three-way mapping as ConfirmResponseCallback, but the callback is non-null and is
     * invoked directly.
     */
    private class ScanResponseCallback(private val callback: ICallback<GSDKError>) :
        Callback<BaseResponse> {
        override fun onResponse(call: Call<BaseResponse>?, response: SsResponse<BaseResponse>?) {
            if (response == null || !response.isSuccessful || response.body() == null) {
                val error = (ModuleManager.getService(IAccountErrorHandleService::class.java) as IAccountErrorHandleService?)
                    ?.clientError?.createGSDKError(
                        response?.code() ?: -103001,
                        "response not success."
                    )
                callback.onFailed(error)
                return
            }

            val body = response.body()
            if (!body.isSuccess) {
                val error = (ModuleManager.getService(ITTAccountErrorHandleService::class.java) as ITTAccountErrorHandleService?)
                    ?.convertServerError(body)
                callback.onFailed(error)
                return
            }

            callback.onSuccess(GSDKError(0, "success"))
        }

        override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
            val error = (ModuleManager.getService(IAccountErrorHandleService::class.java) as IAccountErrorHandleService?)
                ?.networkError?.createGSDKError(t)

            callback.onFailed(error)
        }
    }

    /**
     * Handles the result of the check request. qrToken is kept so the confirm request and every
     * log event refer to the same scanned code.
     */
    private class CheckResultCallback(
        private val qrToken: String,
        private val activity: Activity?,
        private val callback: IQRCodeLoginCallback?,
        private val context: Context?
    ) :
        ICallback<GSDKError> {
        override fun onSuccess(gsdkError: GSDKError?) {
            onCheckSuccess(gsdkError)
        }

        override fun onFailed(gsdkError: GSDKError?) {
            onCheckFailed(gsdkError)
        }

        private fun onCheckSuccess(gsdkError: GSDKError?) {
            AppLogEventUtils.bsdkCheckQRCodeResult(true, 0, "success", qrToken)

            // The authorization dialog is shown only while the activity is alive. Otherwise the
            // flow ends with -105999 and an empty message.
            if (activity != null && !activity.isFinishing) {
                // Closes the loading dialog that ScanResultHandler opened before the check
                // request.
                AccountUtil.dissmissDialog(activity)
                // The dialog passes the user's choice as decision. A loading dialog is shown again
                // until the confirm reply arrives.
                val dialog = QrcodeAuthorizeDialog(activity) { decision ->
                    AppLogEventUtils.bsdkDefineQRCodeStart(qrToken)
                    AccountUtil.showDialog(activity)
                    requestConfirmQRCode(qrToken, decision, object : ICallback<GSDKError> {
                        override fun onSuccess(data: GSDKError?) {
                            onConfirmSuccess(data)
                        }

                        override fun onFailed(gsdkError: GSDKError?) {
                            onConfirmFailed(gsdkError)
                        }

                        private fun onConfirmSuccess(gsdkError: GSDKError?) {
                            AccountUtil.dissmissDialog(activity)
                            // The success toast appears only for an authorization. A rejection
                            // that the server accepts ends silently.
                            if (decision) {
                                val successMessage =
                                    context?.resources?.getString(R.string.gsdk_account_qrcode_login_success)
                                GAccountToast.newBuilder(activity, successMessage)
                            }
                            AppLogEventUtils.bsdkDefineQRCodeResult(
                                true,
                                0,
                                "success",
                                qrToken,
                                decision
                            )
                            // A successful confirm reports 0 for authorized and 1 for rejected, so
                            // a rejection still reaches authorizeSuccess.
                            callback?.authorizeSuccess(if (decision) 0 else 1)
                        }

                        private fun onConfirmFailed(gsdkError: GSDKError?) {
                            AccountUtil.dissmissDialog(activity)
                            // The error toast appears only when the user had chosen to authorize.
                            // Failed rejections are still logged and passed to authorizeFailed.
                            if (decision) {
                                GAccountToast.newBuilder(activity, gsdkError?.message)
                            }
                            AppLogEventUtils.bsdkDefineQRCodeResult(
                                false,
                                gsdkError?.code ?: -103001,
                                gsdkError?.message,
                                qrToken,
                                decision
                            )
                            callback?.authorizeFailed(gsdkError)
                        }
                    })
                }
                dialog.show()
            } else {
                // Any check error is logged with -105999 when it has no code. The loading dialog
                // is closed, the message is toasted, and the same error object is forwarded.
                callback?.authorizeFailed(GSDKError(-105999, ""))
            }
        }

        private fun onCheckFailed(gsdkError: GSDKError?) {
            val failureMessage = gsdkError?.message
            AppLogEventUtils.bsdkCheckQRCodeResult(
                false, gsdkError?.code ?: -105999, gsdkError?.message, qrToken)
            AccountUtil.dissmissDialog(activity)
            GAccountToast.newBuilder(activity, failureMessage)
            callback?.authorizeFailed(gsdkError)
        }
    }

    /**
     * Bridges the scanner result to the server check. Scanning itself is logged as successful
     * before the content is validated.
     */
    private class ScanResultHandler(
        private val activity: Activity?,
        private val context: Context?,
        private val callback: IQRCodeLoginCallback?
    ) : IScanResultCallback {
        override fun onSuccess(scanResult: String?) {
            AppLogEventUtils.bsdkScanQRCodeResult(true, 0, "success")
            AppLogEventUtils.bsdkCheckQRCodeStart()

            // For example, a scan of {"qr_token":"abc"} sends "abc" to the check. Non-JSON text,
            // or JSON without a non-empty qr_token, falls through to the -105081 invalid-code
            // error.
            if (isValidJson(scanResult)) {
                val qrToken = JSONObject(scanResult).optString("qr_token", "")
                if (qrToken.isNotEmpty()) {
                    val qrToken = JSONObject(scanResult).optString("qr_token", "")
                    AccountUtil.showDialog(activity)
                    requestScanQRCode(qrToken, CheckResultCallback(qrToken, activity, callback, context))
                    return
                }
            }
            // The check result is logged as failed with an empty token, because no usable token
            // was found in the scan.
            val message = context?.resources?.getString(R.string.gsdk_account_qrcode_invalid)
            val error = GSDKError(-105081, message)
            AppLogEventUtils.bsdkCheckQRCodeResult(
                false,
                error.code,
                error.message,
                ""
            )
            GAccountToast.newBuilder(activity, message)
            callback?.authorizeFailed(error)
        }

        /**
         * Scanner failures are logged and reported as they are, using -105999 when the error is
         * null. No check request is sent.
         */
        override fun onFailed(error: GSDKError?){
            AppLogEventUtils.bsdkScanQRCodeResult(
                false,
                error?.code ?: -105999,
                error?.message
            )
            GAccountToast.newBuilder(activity, error?.message)
            callback?.authorizeFailed(error)
        }
    }
}
