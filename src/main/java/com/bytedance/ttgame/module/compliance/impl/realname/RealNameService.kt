/*
 * Checks and drives a player's real-name verification. hasVerified asks the account server whether
 * the logged-in player is verified. It maps the server's code through converseServerError into a
 * GSDKError and then calls back. verifyWithUI reads two cloud settings and, from them and the
 * player's country, decides whether to show anything; if so, it builds a certification page URL
 * and opens it in a web view. The page's outcome is read from the companion's bridgeStatus, which
 * is set outside this class and reset to NONE when the web view exits. Each public call is
 * bracketed by moduleApiMonitor enter and exit records on every return path.
 */
package com.bytedance.ttgame.module.compliance.impl.realname

import android.app.Activity
import android.net.Uri
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.sdk.bridge.BridgeManager
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.account.LatestLoginInfoManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback
import com.bytedance.ttgame.module.compliance.api.realname.IRealNameService
import com.bytedance.ttgame.module.compliance.api.realname.RealVerifyInfo
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.rocketapi.Rocket
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants
import gsdk.impl.compliance.realname.BridgeStatus
import gsdk.impl.compliance.realname.RealNameApi
import gsdk.impl.compliance.realname.RealNameLog
import gsdk.impl.compliance.realname.RealNameReporter
import java.util.LinkedHashMap
import java.util.Locale

class RealNameService : IRealNameService {

    companion object {
        /**
         * Shared by all instances and written outside this class. verifyWithUI's exit handler
         * reads it to choose which callback to fire, then puts it back to NONE, so a value left
         * from an earlier page cannot carry into the next one.
         */
        var bridgeStatus: BridgeStatus = BridgeStatus.NONE
        /**
         * Error codes handed to verifyWithUI callers. -105013 is used both when the verify type is
         * 2 and when the country is not VN under type 0.
         */
        const val VERIFY_WITH_UI_NOT_CONFIG = -105013
        const val VERIFY_WITH_UI_NOT_CONFIG_MESSAGE =
            "You have not enable the real-name certification, and if you want to use this feature, please open the configuration on the management backgroud."
        const val VERIFY_WITH_UI_USER_SKIP = -105014
        const val VERIFY_WITH_UI_USER_SKIP_MESSAGE =
            "User clicks the skip button and has not finished the certification."
        const val VERIFY_WITH_UI_USER_CLOSE_CAN_SKIP = -105015
        const val VERIFY_WITH_UI_USER_CLOSE_CAN_SKIP_MESSAGE =
            "User closes the certification interface which can be skipped."
        const val VERIFY_WITH_UI_USER_CLOSE_CAN_NOT_SKIP = -105016
        const val VERIFY_WITH_UI_USER_CLOSE_CAN_NOT_SKIP_MESSAGE =
            "User closes the certification interface by ohter means, but the certification can not be skipped. "

        /**
         * Under verify type 0, only this country code lets the certification page open. It is
         * compared by exact, case-sensitive equality.
         */
        const val LOCATION_VIETNAM = "VN"

        /**
         * Cloud config keys. The first is also sent as a query parameter of the page URL, with
         * value 1 or 0.
         */
        const val CLOUD_KEY_IDENTITY_IS_CAN_SKIP = "identity_is_can_skip"
        const val CLOUD_KEY_IDENTITY_VERIFY_TYPE = "identity_verify_type"

        /**
         * Returned when the web view reports an error response. The web view's own code and
         * message travel inside the GSDKError as the origin pair.
         */
        const val GSDK_CLIENT_OTHER = -105999

        const val REALNAME_PATH = "h5/certification"
        const val SUCCESS_MESSAGE = "Success."
        const val NOT_LOGIN_MESSAGE = "You have not logged in, please log in first."
        const val PARAMS_ERROR_MESSAGE =
            "Thre parameters are not correct, please check the parameters and try again later."
        const val TOKEN_EXCEPTION_MESSAGE =
            "The token has mismatched, please check the access token and try again later."
        const val NETWORK_MESSAGE =
            "An network error has occurred, please check your network status and try again later."

        /**
         * hasVerified sends NOT_LOGIN before any request when no one is logged in.
         * NETWORK_ERROR_CODE is the origin code used when no server body is available, and
         * converseServerError maps it to -103001.
         */
        const val NOT_LOGIN = -109800
        const val NETWORK_ERROR_CODE = -3000
    }

    /**
     * Public and exposed as a plain Java field. It records entry to and exit from each API call.
     */
    @JvmField
    val moduleApiMonitor: ModuleApiMonitor =
        ModuleApiMonitor()
    /**
     * Each service below is looked up from ModuleManager on first use and then cached. Any of them
     * may be null, and the steps that reach them through ?. are then skipped.
     */
    private val coreService: ICoreInternalService? by lazy {
        ModuleManager.getService(
            ICoreInternalService::class.java
        )
    }

    private val retrofitService by lazy {
        ModuleManager.getService(
            IRetrofitService::class.java
        )
    }

    private val gameSdkConfigService by lazy {
        ModuleManager.getService(
            IGameSdkConfigService::class.java
        )
    }

    private val cloudService by lazy {
        ModuleManager.getService(
            ICloudService::class.java
        )
    }

    private val webViewService by lazy {
        ModuleManager.getService(
            IWebViewService::class.java
        )
    }

    private val locationService by lazy {
        ModuleManager.getService(
            ILocationCommonService::class.java
        )
    }

    private val netService by lazy {
        ModuleManager.getService(
            INetService::class.java
        )
    }


    /**
     * Runs for every new instance. A failure to register the bridge module is logged and
     * swallowed, so construction still completes.
     */
    init {
        try {
            BridgeManager.registerGlobalBridge(RealNameBridgeModule())
            RealNameLog.info("gsdk_realname", "registerBridge success")
        } catch (e: Exception) {
            RealNameLog.info("gsdk_realname", "registerBridge failed:" + e)
        }
    }

    //将服务器错误码转为通用GSDKError
    fun converseServerError(originCode: Int, originMessage: String?): GSDKError {
        // Known server codes map to fixed SDK codes, and a null message takes a default text;
        // every other code becomes -104999. The original pair is kept in the last two arguments of
        // the result. For example, (-1003, null) yields GSDKError(-101001,
        // TOKEN_EXCEPTION_MESSAGE, -1003, null), and (0, "ok") yields code 0 with message "ok".
        val code: Int
        val message: String
        when (originCode) {
            0 -> {
                code = 0
                message = originMessage ?: SUCCESS_MESSAGE
            }
            -5000 -> {
                code = -101016
                message = originMessage ?: NETWORK_MESSAGE
            }
            -1004, -1003 -> {
                code = -101001
                message = originMessage ?: TOKEN_EXCEPTION_MESSAGE
            }
            -1001 -> {
                code = -101000
                message = originMessage ?: PARAMS_ERROR_MESSAGE
            }
            -3000 -> {
                code = -103001
                message = originMessage ?: NETWORK_MESSAGE
            }
            else -> {
                code = -104999
                message = originMessage ?: NETWORK_MESSAGE
            }
        }

        return GSDKError(code, message, originCode, originMessage)
    }

    /**
     * Fails through the callback at once when nobody is logged in. Otherwise it sends one query
     * and answers through onSuccess only when both the HTTP response and the body report success.
     */
    override fun hasVerified(activity: Activity?, callback: IRealNameCallback<RealVerifyInfo>?) {
        moduleApiMonitor.onApiEnter("compliance:impl:realname",
            "com.bytedance.ttgame.module.compliance.api.realname.IRealNameService",
            "com.bytedance.ttgame.module.compliance.impl.realname.RealNameService", "hasVerified",
            arrayOf("android.app.Activity",
                "com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback"), "void")
        // The login state that login keeps: set on sign-in, cleared on logout.
        val isLogin = LatestLoginInfoManager.getGsdkAccountIsLogin()
        if (!isLogin) {
            callback?.onFailed(RealVerifyInfo().apply { gsdkError = GSDKError(NOT_LOGIN, NOT_LOGIN_MESSAGE) })
            moduleApiMonitor.onApiExit("compliance:impl:realname",
                "com.bytedance.ttgame.module.compliance.api.realname.IRealNameService",
                "com.bytedance.ttgame.module.compliance.impl.realname.RealNameService", "hasVerified",
                arrayOf("android.app.Activity",
                    "com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback"), "void")
            return
        }

        // The privatization-host flag picks the V3 query. Both variants send the same arguments:
        // true and the current ttToken.
        val isHostMerge = ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost()
        val call = if (isHostMerge) {
            retrofitService?.createAccountBsdkRetrofit()?.create(RealNameApi::class.java)?.queryIdentityInfoV3(true,gameSdkConfigService?.ttToken)
        } else {
            retrofitService?.createAccountBsdkRetrofit()?.create(RealNameApi::class.java)?.queryIdentityInfo(true,gameSdkConfigService?.ttToken)
        }

        // Every branch builds a fresh RealVerifyInfo, so isVerify keeps RealVerifyInfo's default
        // in every failure report. Each branch does nothing when callback is null, and that
        // includes skipping the report.
        call?.enqueue(object : Callback<IdentityInfoResponse> {
            override fun onFailure(
                call: Call<IdentityInfoResponse>?,
                throwable: Throwable?
            ) {
                callback?.let {
                    val verifyInfo = RealVerifyInfo() //上报错误
                    RealNameLog.info("gsdk_realname", "request sdkAccountIdentityInfo failed, code:$NETWORK_ERROR_CODE, msg:${throwable?.message}")
                    // A transport failure uses -3000 as the origin code, so converseServerError
                    // gives -103001 with the throwable's message, or NETWORK_MESSAGE if it has
                    // none.
                    verifyInfo.gsdkError = (
                        converseServerError(
                            NETWORK_ERROR_CODE,
                            throwable?.message
                        )
                    )

                    RealNameReporter.reportUserCheck(false, verifyInfo.isVerify, NETWORK_ERROR_CODE, throwable?.message)
                    it.onFailed(verifyInfo)
                }
            }

            override fun onResponse(
                call: Call<IdentityInfoResponse>?,
                response: SsResponse<IdentityInfoResponse>?
            ) {
                if (response?.isSuccessful == true) { //成功回调
                    if (response.body()?.isSuccess == true) {
                        callback?.let {
                            val verifyInfo = RealVerifyInfo()
                            RealNameLog.info("gsdk_realname", "request sdkAccountIdentityInfo success, ${response.body()}")
                            // Success still passes the body code through converseServerError, so
                            // the caller gets a GSDKError, normally code 0. A missing data block
                            // counts as not verified.
                            verifyInfo.gsdkError = (converseServerError(response.body().code, response.body().message))
                            verifyInfo.isVerify = response.body().data?.is_verified ?: false

                            RealNameReporter.reportUserCheck(true, verifyInfo.isVerify, response.body().code, verifyInfo.gsdkError?.message)
                            it.onSuccess(verifyInfo)
                        }

                    } else {
                        //认证失败，有错误
                        callback?.let {
                            val verifyInfo = RealVerifyInfo() //上报错误
                            // For a successful HTTP reply whose body is missing or not successful,
                            // any absent field falls back to -3000 or NETWORK_MESSAGE.
                            val code = response.body()?.code ?: NETWORK_ERROR_CODE
                            val message = response.body()?.message ?: NETWORK_MESSAGE
                            RealNameLog.info("gsdk_realname", "request sdkAccountIdentityInfo failed, code:$code, msg:$message, body:${response.body()}")
                            verifyInfo.gsdkError = (converseServerError(code, message))

                            RealNameReporter.reportUserCheck(false, verifyInfo.isVerify, code, message)
                            it.onFailed(verifyInfo)
                        }
                    }


                } else {
                    //网络错误
                    callback?.let {
                        val verifyInfo = RealVerifyInfo() //上报错误
                        // For a non-success HTTP status, the response is not inspected further and
                        // the error is always -103001 with NETWORK_MESSAGE.
                        RealNameLog.info("gsdk_realname", "request sdkAccountIdentityInfo failed, code:$NETWORK_ERROR_CODE, msg:$NETWORK_MESSAGE")
                        verifyInfo.gsdkError = (
                            converseServerError(
                                NETWORK_ERROR_CODE,
                                NETWORK_MESSAGE
                            )
                        )

                        RealNameReporter.reportUserCheck(false, verifyInfo.isVerify, NETWORK_ERROR_CODE, NETWORK_MESSAGE)
                        it.onFailed(verifyInfo)
                    }
                }
            }
        })
        moduleApiMonitor.onApiExit("compliance:impl:realname",
            "com.bytedance.ttgame.module.compliance.api.realname.IRealNameService",
            "com.bytedance.ttgame.module.compliance.impl.realname.RealNameService", "hasVerified",
            arrayOf("android.app.Activity",
                "com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback"), "void")
    }

    /**
     * The result arrives only through the callback: onFailed with one of the -10501x codes or
     * GSDK_CLIENT_OTHER, or onSuccess with code 0 once the page reports success.
     */
    override fun verifyWithUI(activity: Activity?, callback: IRealNameCallback<GSDKError>?) {
        moduleApiMonitor.onApiEnter("compliance:impl:realname",
            "com.bytedance.ttgame.module.compliance.api.realname.IRealNameService",
            "com.bytedance.ttgame.module.compliance.impl.realname.RealNameService", "verifyWithUI",
            arrayOf("android.app.Activity",
                "com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback"), "void")
        RealNameLog.info("gsdk_realname", "verifyWithUI start")
        // Without a cloud service, the page is treated as skippable and the verify type defaults
        // to 0.
        val identityIsCanSkip = cloudService?.let { it.fetchValue(CLOUD_KEY_IDENTITY_IS_CAN_SKIP) as Boolean } ?: true
        RealNameLog.info("gsdk_realname", "verifyWithUI identityIsCanSkip:${if (identityIsCanSkip) 1 else 0}")
        val identityVerifyType = (cloudService?.fetchValue(CLOUD_KEY_IDENTITY_VERIFY_TYPE) ?: 0) as Int
        RealNameLog.info("gsdk_realname", "verifyWithUI identityVerifyType:$identityVerifyType")
        // Type 0 opens the page only for players in VN, type 2 never opens it, and any other type
        // opens it without a country check. For example, type 1 with country "US" still reaches
        // the web view, while type 0 with "US" fails with -105013.
        when (identityVerifyType) {
            0 -> { //根据国家码
                // The location service's country wins. The device locale's country is used only
                // when that lookup yields null.
                var countryCode =
                    locationService?.getLocationInfo(activity)?.countryCode ?: Locale.getDefault().country
                    RealNameLog.info("gsdk_realname", "verifyWithUI getLocationInfo:$countryCode")
                if (countryCode != LOCATION_VIETNAM) { //未验证地区，直接回传
                    // The report call type is 1 when skippable and 0 otherwise, and the same
                    // mapping is reused in every report below.
                    val reportCallType = if (identityIsCanSkip) 1 else 0
                    RealNameReporter.reportGameCheck(false, reportCallType, 1)
                    RealNameReporter.reportFailClient(1, reportCallType, VERIFY_WITH_UI_NOT_CONFIG, VERIFY_WITH_UI_NOT_CONFIG_MESSAGE)

                    callback?.onFailed(GSDKError(VERIFY_WITH_UI_NOT_CONFIG, VERIFY_WITH_UI_NOT_CONFIG_MESSAGE))
                    moduleApiMonitor.onApiExit("compliance:impl:realname",
                        "com.bytedance.ttgame.module.compliance.api.realname.IRealNameService",
                        "com.bytedance.ttgame.module.compliance.impl.realname.RealNameService", "verifyWithUI",
                        arrayOf("android.app.Activity",
                            "com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback"), "void")
                    return
                }
            }
            2 -> { //否，直接回传
                val reportCallType = if (identityIsCanSkip) 1 else 0
                RealNameReporter.reportGameCheck(false, reportCallType, 1)
                RealNameReporter.reportFailClient(1, reportCallType, VERIFY_WITH_UI_NOT_CONFIG, VERIFY_WITH_UI_NOT_CONFIG_MESSAGE)

                callback?.onFailed(GSDKError(VERIFY_WITH_UI_NOT_CONFIG, VERIFY_WITH_UI_NOT_CONFIG_MESSAGE))
                moduleApiMonitor.onApiExit("compliance:impl:realname",
                    "com.bytedance.ttgame.module.compliance.api.realname.IRealNameService",
                    "com.bytedance.ttgame.module.compliance.impl.realname.RealNameService", "verifyWithUI",
                    arrayOf("android.app.Activity",
                        "com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback"), "void")
                return
            }
        }

        // From here the page is going to be shown, so the game check is reported as true.
        val reportCallType = if (identityIsCanSkip) 1 else 0
        RealNameReporter.reportGameCheck(true, reportCallType, 1)

        var urlBase = ""
        // Two flags choose among six possible base URLs. The merge flag picks the gsdk or bsdk
        // family, and the BOE check picks the built-in constant or a URL from the main service;
        // under BOE, region 20 uses the key ending in _va.
        val isSdkMerge = ModuleManager.getService(IRetrofitService::class.java)!!.needMergeAccountHost()
        if (isSdkMerge) {
            urlBase = if (!Rocket.getInstance().isBOEEnable(activity)) {
                RocketConstants.GSDK_SERVER_URL
            } else {
                if (Rocket.getInstance().sdkConfig.serverRegion == 20) {
                    ModuleManager.getService(IMainInternalService::class.java)!!.getUrl("gsdk_server_url_boe_va")
                } else {
                    ModuleManager.getService(IMainInternalService::class.java)!!.getUrl("gsdk_server_url_boe")
                }
            }
        } else {
            urlBase = if (!Rocket.getInstance().isBOEEnable(activity)) {
                RocketConstants.BSDK_SERVER_URL
            } else {
                if (Rocket.getInstance().sdkConfig.serverRegion == 20) {
                    ModuleManager.getService(IMainInternalService::class.java)!!.getUrl("bsdk_server_url_boe_va")
                } else {
                    ModuleManager.getService(IMainInternalService::class.java)!!.getUrl("bsdk_server_url_boe")
                }
            }
        }

        // Common parameters are added to the base URL when a net service exists; otherwise the
        // bare base URL is used. The two extra map entries are passed in along with those common
        // parameters.
        val baseUri = netService?.addCommonParams(urlBase, false, LinkedHashMap<String, String>().apply {
            put("sdk_version", (gameSdkConfigService?.globalSdkVersion ?: ""))
            put("sdk_app_id", "YOUR_SDK_APP_ID")
        }) ?: urlBase
        val uriBuilder = Uri.parse(baseUri)?.buildUpon()
        // Uri.Builder.path replaces any path in the base URL. The query from addCommonParams is
        // kept, and the four parameters below are appended after it.
        uriBuilder?.path(REALNAME_PATH)
        uriBuilder?.appendQueryParameter(CLOUD_KEY_IDENTITY_IS_CAN_SKIP, if (identityIsCanSkip) "1" else "0")
        uriBuilder?.appendQueryParameter("token", gameSdkConfigService?.ttToken)
        uriBuilder?.appendQueryParameter("hide_nav_bar", "1")
        uriBuilder?.appendQueryParameter("orientation", "portrait")
        val uri = uriBuilder?.build()

        RealNameLog.info("gsdk_realname", "verifyWithUI uri:$uri")

        // The title string comes from the app context, so it is null when the core service is
        // missing.
        webViewService?.showWebViewWithCallback(activity, coreService?.appContext?.getString(R.string.gsdk_compliance_real_name_title), uri.toString(),null, object : IExitWebViewCallback {
                override fun onExit() {
                    RealNameLog.info("gsdk_realname", "verifyWithUI showWebViewWithCallback onExit, BridgeStatus:$bridgeStatus")
                    val reportCallType = if (identityIsCanSkip) 1 else 0
                    // Only these three states produce a callback. Any other status ends the page
                    // with no callback at all.
                    when(bridgeStatus) {
                        BridgeStatus.VERIFY_IS_SKIPED -> {
                            val callError = GSDKError(VERIFY_WITH_UI_USER_SKIP, VERIFY_WITH_UI_USER_SKIP_MESSAGE)
                            RealNameReporter.reportFailClient(1, reportCallType, callError.code, callError.message)

                            callback?.onFailed(callError)
                        }
                        BridgeStatus.VERIY_SUCCESS -> {
                            RealNameReporter.reportSuccessClient(1, reportCallType)

                            callback?.onSuccess(
                                GSDKError(
                                    0,
                                    null
                                )
                            )
                        }
                        // A plain close is split by the skip setting: -105015 when skipping was
                        // allowed, -105016 when it was not.
                        BridgeStatus.NONE -> { //点击叉，关闭，或者系统返回按钮
                            if (identityIsCanSkip) { //skip可以点击
                                val callError = GSDKError(VERIFY_WITH_UI_USER_CLOSE_CAN_SKIP, VERIFY_WITH_UI_USER_CLOSE_CAN_SKIP_MESSAGE)
                                RealNameReporter.reportFailClient(1, reportCallType, callError.code, callError.message)

                                callback?.onFailed(callError)
                            } else { //skip不可点击
                                val callError = GSDKError(VERIFY_WITH_UI_USER_CLOSE_CAN_NOT_SKIP, VERIFY_WITH_UI_USER_CLOSE_CAN_NOT_SKIP_MESSAGE)
                                RealNameReporter.reportFailClient(1, reportCallType, callError.code, callError.message)

                                callback?.onFailed(callError)
                            }
                        }
                        else -> {
                        }
                    }
                    // Reset after every exit, whatever the state, so the next verifyWithUI call
                    // starts from NONE.
                    bridgeStatus = BridgeStatus.NONE
                }
            }, object : IWebViewErrorCodeCallback {
                override fun onErrorResponse(response: GSDKError) {
                    RealNameLog.info("gsdk_realname", "verifyWithUI showWebViewWithCallback onErrorResponse, response:$response")
                    val reportCallType = if (identityIsCanSkip) 1 else 0
                    // Successful responses are ignored here. Only failures call back, wrapped
                    // under GSDK_CLIENT_OTHER.
                    if (!response.isSuccess) {
                        val callError = GSDKError(GSDK_CLIENT_OTHER, "Url format has something wrong.", response.code, response.message)
                        RealNameReporter.reportFailClient(1, reportCallType, callError.code, callError.message)

                        callback?.onFailed(callError)
                    }
                }
            })

        moduleApiMonitor.onApiExit("compliance:impl:realname",
            "com.bytedance.ttgame.module.compliance.api.realname.IRealNameService",
            "com.bytedance.ttgame.module.compliance.impl.realname.RealNameService", "verifyWithUI",
            arrayOf("android.app.Activity",
                "com.bytedance.ttgame.module.compliance.api.realname.IRealNameCallback"), "void")
    }
}
