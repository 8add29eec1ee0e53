/*
 * Asks the server to cancel a pending account deletion for the current access token and reports
 * the outcome through an optional callback. The API client is built from the account network
 * setup, and the request is enqueued asynchronously. A response counts as success only when the
 * HTTP status is successful, the body exists and the body reports success. That path records a
 * deletion-success event and passes a success GSDKError. Every other outcome records a failure
 * event and passes a converted error, which may be null.
 */
package com.bytedance.ttgame.channel.account

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.account.api.LoginApi
import com.bytedance.ttgame.channel.event.AppLogEventUtils
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService
import com.bytedance.ttgame.rocketapi.account.IAccountCallback

object CancelLogoffManager {

    fun startCancelLogoff(callback: IAccountCallback<GSDKError>?) {
        val retrofitService = ModuleManager.getService(IRetrofitService::class.java)!!
        val gsdkRetrofit = retrofitService.createAccountGsdkRetrofit()
        val loginApi = gsdkRetrofit.create(LoginApi::class.java)
        val params = mutableMapOf<String, Any?>()
        // The token is null when the config service is missing, and it is sent that way.
        params["access_token"] = ModuleManager.getService(IGameSdkConfigService::class.java)?.accessToken
        // The path segment is "v3" for the privatization host and "gsdk" otherwise; the other
        // arguments are identical.
        val call = if (ModuleManager.getService(IRetrofitService::class.java)!!.useAccountPrivatizationHost()) {
            loginApi.cancelLogoff("v3", true, params)
        } else {
            loginApi.cancelLogoff("gsdk", true, params)
        }
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>?, response: SsResponse<BaseResponse>?) {
                val baseResponse = response?.body()
                // An HTTP 200 whose body reports failure still goes to the failure branch.
                if (response != null && response.isSuccessful && baseResponse != null && baseResponse.isSuccess) {
                    val errorHandleService = ModuleManager.getService(IAccountErrorHandleService::class.java)
                    val successError = errorHandleService?.success?.createGSDKError()
                    AppLogEventUtils.userDelSuccess()
                    callback?.onSuccess(successError)
                } else {
                    // baseResponse can be null here, for a non-2xx status or an empty body, and is
                    // passed as-is to the converter.
                    val serverError = ModuleManager.getService(ITTAccountErrorHandleService::class.java)?.convertServerError(baseResponse)
                    // Example: with no TT error service, serverError is null, the failure event
                    // logs "-104999" with a null message, and the callback receives null.
                    val errorCode = serverError?.extraErrorCode ?: -104999
                    AppLogEventUtils.userDelFail(errorCode.toString(), serverError?.message)
                    callback?.onFailed(serverError)
                }
            }

            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                val networkError = ModuleManager.getService(IAccountErrorHandleService::class.java)?.networkError
                val gsdkError = networkError?.createGSDKError(t)
                // Transport failures fall back to -103001, which distinguishes them from the
                // server-side fallback -104999.
                val errorCode = gsdkError?.extraErrorCode ?: -103001
                AppLogEventUtils.userDelFail(errorCode.toString(), gsdkError?.message)
                callback?.onFailed(gsdkError)
            }
        })
    }
}
