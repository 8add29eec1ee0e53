/*
 * Queries and changes the user's cookie switch on the account server. Both entry points first
 * treat a non-empty uniqueId as the sign of a login. If it is missing they fail at once with a
 * local error and send no request. Otherwise they build a parameter map with the access token and
 * enqueue a CookieApi call, using v3 paths when the privatization host is in use. The two callback
 * classes turn the network outcome into a CookieResult, report it through CookieEventLogger, and
 * forward it to the caller's optional ICallback.
 */
package gsdk.impl.compliance.cookie

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.compliance.api.cookie.CookieResult
import com.bytedance.ttgame.module.compliance.impl.cookie.R
import gsdk.impl.compliance.agegate.ErrorCodeMapper

object CookieManager {

    private const val TAG = "CookieManager"
    /**
     * Returned locally when no user is logged in; no request is sent in that case.
     */
    private const val ENTITY_COOKIE_SWITCH_NEED_LOGIN = -479800
    /**
     * Network-failure code and subcode used only when the call itself fails, with no response.
     */
    private const val ENTITY_NETWORK_ERROR = -473001
    private const val ENTITY_NETWORK_ERROR_SUBCODE = -3000
    /**
     * Used when the HTTP response is unsuccessful or has no body.
     */
    private const val ENTITY_RESPONSE_FAILED = -470304

    /**
     * Created on first use, so the retrofit service must be registered by the first request; if it
     * is not, the !! throws.
     */
    private val retrofitLazy: Lazy<IRetrofit> = lazy {
        ModuleManager.getService(IRetrofitService::class.java)!!.createAccountGsdkRetrofit()
    }

    private val retrofit: IRetrofit get() = retrofitLazy.value

    /**
     * 查询cookie开关当前值
     * 先判断是否登录，如果未登录，返回未登录的错误码提示
     * 如果已经登录，请求账户接口获取cookie开关当前值
     * */
    fun queryCookieSwitchStatus(callback: ICallback<CookieResult>?) {
        CookieLogger.debug(TAG, "queryCookieSwitchStatus()")
        val gameSdkConfigService =
            ModuleManager.getService(IGameSdkConfigService::class.java)
        val uniqueId = gameSdkConfigService?.uniqueId
        // isNullOrEmpty covers both a missing config service and an empty id, so either case
        // counts as not logged in.
        if (uniqueId.isNullOrEmpty()){
            CookieLogger.debug(TAG, "queryCookieSwitchStatus -> onFailure, errorMsg: not login")
            val iMainInternalService =
                ModuleManager.getService(IMainInternalService::class.java)!!
            val appContext =  iMainInternalService.appContext
            val error = GSDKError(ENTITY_COOKIE_SWITCH_NEED_LOGIN,
                appContext.getString(R.string.gsdk_account_switch_login_toast_not_login)
            )
            CookieEventLogger.reportQueryStatusFail(ENTITY_COOKIE_SWITCH_NEED_LOGIN,
                appContext.getString(R.string.gsdk_account_switch_login_toast_not_login))
            callback?.onFailed(CookieResult(error))
            return
        }
        val params = HashMap<String, Any>()
        // A missing token is sent as an empty string; the key itself is never left out.
        params["access_token"] =
            ModuleManager.getService(IGameSdkConfigService::class.java)?.accessToken ?: ""
        params["param_name"] = "cookie_switch"
        // The host flag is read on every call, so each request follows the current setting; both
        // branches yield the same response type.
        val call: Call<CookieInfo> = if (ModuleManager.getService(
                IRetrofitService::class.java
            )!!.useAccountPrivatizationHost()
        ) {
            retrofit.create(CookieApi::class.java).getUserParameterV3(true, params)
        } else {
            retrofit.create(CookieApi::class.java)
                .getUserParameter(true, params)
        }
        // Asynchronous: the method returns before any result, and the callback later receives
        // exactly one outcome.
        call.enqueue(QueryCookieCallback(callback))
    }
    /**
     * 调整cookie开关
     * 如果用户未登录，返回未登录的错误码提示
     * 登录状态下，请求账户接口调整cookie开关
     */
    fun modifyCookieSwitchStatus(status: Boolean, callback: ICallback<CookieResult>?) {
        CookieLogger.debug(TAG, "modifyCookieSwitchStatus(status=$status)")
        val gameSdkConfigService = ModuleManager.getService(
            IGameSdkConfigService::class.java)
        val uniqueId = gameSdkConfigService?.uniqueId
        if (uniqueId.isNullOrEmpty()){
            CookieLogger.debug(TAG, "modifyCookieSwitchStatus -> onFailure, errorMsg: not login")
            val iMainInternalService =
                ModuleManager.getService(IMainInternalService::class.java)!!
            val appContext = iMainInternalService.appContext
            val error = GSDKError(ENTITY_COOKIE_SWITCH_NEED_LOGIN,
                appContext.getString(R.string.gsdk_account_switch_login_toast_not_login)
            )
            CookieEventLogger.reportModifyStatusFail(ENTITY_COOKIE_SWITCH_NEED_LOGIN,
                appContext.getString(R.string.gsdk_account_switch_login_toast_not_login))
            callback?.onFailed(CookieResult(error))
            return
        }
        val params = HashMap<String, Any>()
        params["access_token"] = ModuleManager.getService(IGameSdkConfigService::class.java)?.accessToken ?: ""
        // The Boolean is sent as 1 or 0, the same values CookieData.status holds when read back.
        params["cookie_switch"] = if(status) 1 else 0
        params["param_name"] = "cookie_switch"
        val call: Call<CookieInfo> =
            if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost()) {
                retrofit.create(CookieApi::class.java)
                    .updateUserParameterV3(true, params)
            } else {
                retrofit.create(CookieApi::class.java).updateUserParameter(true, params)
            }
        // The requested status is handed on because the success path writes it into the result
        // instead of using the server's data.
        call.enqueue(ModifyCookieCallback(callback, status))
    }

    /**
     * 请求管理cookie开关接口的回调处理类
     */
    class ModifyCookieCallback(private val callback: ICallback<CookieResult>?,private val status: Boolean)
        : Callback<CookieInfo?> {
        override fun onFailure(call: Call<CookieInfo?>?, t: Throwable?) {
            CookieLogger.debug(
                TAG,
                "modifyCookieSwitchStatus -> onFailure, errorMsg:$t"
            )
            val iCoreInternalService =
                ModuleManager.getService(ICoreInternalService::class.java)!!
            val errorMsg = iCoreInternalService.appContext.resources.getString(
                R.string.gsdk_account_network_error
            )
            // Example: a failed call gives code -473001, the localized network-error text, subcode
            // -3000 and the throwable's message, or an empty string if there is none.
            val error = GSDKError(ENTITY_NETWORK_ERROR, errorMsg, ENTITY_NETWORK_ERROR_SUBCODE, t?.message?:"")
            val result = CookieResult(error)
            // The report carries the raw throwable message, not the localized text that the caller
            // receives.
            CookieEventLogger.reportModifyStatusFail(ENTITY_NETWORK_ERROR, t?.message?:"")
            callback?.onFailed(result)
        }

        override fun onResponse(call: Call<CookieInfo?>?, response: SsResponse<CookieInfo?>?) {
            CookieLogger.debug(
                TAG,
                "modifyCookieSwitchStatus -> onResponse, body:" + response?.body() + ", log_id:" + response?.body()?.logId
            )
            // Both a successful HTTP status and a non-null body are required; any other response
            // falls to the generic failure below.
            if (response?.isSuccessful == true && (response.body() != null)) {
                val info = response.body()!!
                // A code of 0 means success; any other code is a server-side business error.
                if (info.code == 0) {
                    // Replaces whatever data the server sent with the requested value. Example:
                    // status=true gives CookieData(1), and toCookieResult then reports true.
                    info.data = CookieData(if (status) 1 else 0)
                    CookieEventLogger.reportModifyStatusSuccess()
                    callback?.onSuccess(info.toCookieResult(info.code))
                } else {
                    CookieEventLogger.reportModifyStatusFail(info.code, info.message)
                    // The server code is mapped to an SDK code for the base error, while
                    // toCookieResult keeps the raw server code as the subcode.
                    callback?.onFailed(
                        info.toCookieResult(
                            ErrorCodeMapper.toGsdkErrorCode(
                                info.code
                            )
                        )
                    )
                }
            } else {
                // No server code exists here, so a fixed code and the text fail are used.
                val error = GSDKError(ENTITY_RESPONSE_FAILED, "fail")
                CookieEventLogger.reportModifyStatusFail(ENTITY_RESPONSE_FAILED, "fail")
                callback?.onFailed(CookieResult(error))
            }
        }
    }

    /**
     * 请求查询cookie开关接口的回调处理类
     */
    class QueryCookieCallback(private val callback: ICallback<CookieResult>?) :
        Callback<CookieInfo?> {
        override fun onFailure(call: Call<CookieInfo?>?, t: Throwable?) {
            CookieLogger.debug(
                TAG,
                "queryCookieSwitchStatus -> onFailure, errorMsg:$t"
            )
            val iCoreInternalService =
                ModuleManager.getService(ICoreInternalService::class.java)!!
            val errorMsg = iCoreInternalService.appContext.resources.getString(
                R.string.gsdk_account_network_error
            )
            val error = GSDKError(ENTITY_NETWORK_ERROR, errorMsg, ENTITY_NETWORK_ERROR_SUBCODE, t?.message?:"")
            CookieEventLogger.reportQueryStatusFail(ENTITY_NETWORK_ERROR, t?.message?:"")
            val result = CookieResult(error)
            callback?.onFailed(result)
        }

        override fun onResponse(call: Call<CookieInfo?>?, response: SsResponse<CookieInfo?>?) {
            CookieLogger.debug(
                TAG,
                "queryCookieSwitchStatus -> onResponse, body:" + response?.body() + ", log_id:" + response?.body()?.logId
            )
            if (response?.isSuccessful == true && (response.body() != null)) {
                val info = response.body()!!
                // Unlike the modify path, the data stays as the server returned it, so a response
                // without data reports the switch as off.
                if (info.code == 0) {
                    CookieEventLogger.reportQueryStatusSuccess()
                    callback?.onSuccess(info.toCookieResult(info.code))
                } else {
                    // The message falls back to an empty string here, while the modify path passes
                    // it through unchanged.
                    CookieEventLogger.reportQueryStatusFail(info.code, info.message?:"")
                    callback?.onFailed(
                        info.toCookieResult(
                            ErrorCodeMapper.toGsdkErrorCode(
                                info.code
                            )
                        )
                    )
                }
            } else {
                val error = GSDKError(ENTITY_RESPONSE_FAILED, "fail")
                CookieEventLogger.reportQueryStatusFail(ENTITY_RESPONSE_FAILED, "fail")
                callback?.onFailed(CookieResult(error))
            }
        }
    }
}
