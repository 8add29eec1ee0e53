/*
 * Turns the response to AccountCodeManager.modifyAccount into a GSDKError for an IAccountCallback
 * and reports each outcome under the request's seqId. A transport failure becomes -103001 with the
 * localized network-error text, and a missing or unsuccessful response becomes -105999. Server
 * code 0 goes to onSuccess as a GSDKError with code 0, and other codes are mapped through
 * ServerErrorCodeMapping.
 */
package gsdk.impl.account.toutiao

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.rocketapi.account.IAccountCallback
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping

/**
 * 修改账户的回调
 */
internal class ModifyAccountCallback(
    private val seqId: String,
    private val callback: IAccountCallback<GSDKError>
) : Callback<BaseResponse> {
    override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
        LoginLogger.d("AccountCodeManager", "modifyAccountCode -> onFailure, errorMsg:$t")
        // The !! throws if IMainInternalService is missing, before anything is reported or the
        // callback runs.
        val context = ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext()
        val networkError = context.resources.getString(R.string.gsdk_account_network_error)
        AccountEventReporter.reportModifyResult(-103001,networkError,seqId)
        // The throwable is only logged and does not reach the error, whose extra code is fixed at
        // -3000.
        callback?.onFailed(GSDKError(-103001, networkError, -3000, networkError))
    }

    override fun onResponse(call: Call<BaseResponse>?, response: SsResponse<BaseResponse>?) {
        LoginLogger.d("AccountCodeManager", "modifyAccountCode -> onResponse, body:${response?.body()}")

        if (response == null || !response.isSuccessful || response.body() == null) {
            AccountEventReporter.reportModifyResult(-105999,"fail",seqId)
            callback?.onFailed(GSDKError(-105999, "fail"))
            return
        }

        // Non-null here because of the check above.
        val body = response.body()!!

        if (body.code == 0) {
            AccountEventReporter.reportModifySuccess(seqId)
            // Success is also delivered as a GSDKError, with code 0 and message "success".
            callback?.onSuccess(GSDKError(0, "success"))
        } else {
            AccountEventReporter.reportModifyResult(body.code, body.message, seqId)
            // The mapped code comes first and the raw server code is the extra code, as in
            // AccountCodeManager.buildUserInfoResult.
            callback.onFailed(
                GSDKError(
                    ServerErrorCodeMapping.convertServerErrorCode(body.code),
                    body.message,
                    body.code,
                    body.message
                )
            )
        }

    }
}
