/*
 * Turns the network response of an SDK open ID query into callback calls. Transport failures and
 * empty bodies become a network error from the error handling service. A body that is unsuccessful
 * or lacks data or sdkOpenId becomes a GSDKError with the mapped server code, and otherwise the
 * open ID is delivered.
 */
package com.bytedance.ttgame.module.account

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.channel.account.pojo.QuerySdkOpenIdResponse
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

internal class SdkOpenIdResponseCallback(private val callback: QuerySdkOpenIdCallback?):Callback<QuerySdkOpenIdResponse> {
    override fun onFailure(call: Call<QuerySdkOpenIdResponse>, t: Throwable?) {
        val networkError = ModuleManager.getService(IAccountErrorHandleService::class.java)?.networkError
        callback!!.onFailed(networkError?.createGSDKError(t))
    }

    override fun onResponse(call: Call<QuerySdkOpenIdResponse>, ssResponse: SsResponse<QuerySdkOpenIdResponse>) {
        val body: QuerySdkOpenIdResponse? = ssResponse.body()
        if (body == null) {
            // A missing body is treated as a transport failure with no throwable.
            onFailure(call, null)
            return
        }
        if(!body.isSuccess || body.data == null || body.data.sdkOpenId ==null){
            val errorMsg = body.message
            // The raw server code and message are kept as the extra code and message beside the
            // mapped code.
            val bsdkError = GSDKError(
                ServerErrorCodeMapping.convertServerErrorCode(
                        body.code
                ), errorMsg, body.code, errorMsg
            )
            callback!!.onFailed(bsdkError)
            return
        }
        callback!!.onSuccess(body.data.sdkOpenId)
    }
}
