/*
 * Asks the server to log this device out of the signed-in account and reports the outcome through
 * an optional callback. The token and login way come from TTAccountLoginManager's user info, the
 * device id comes from the main internal service, and the call is sent asynchronously through the
 * account retrofit. When no user is signed in, nothing is sent and the callback fails at once. On
 * success the elapsed time goes to BindReporter. Failed responses have their body rewritten, and
 * transport errors become a LogoutDeviceResponse built by the error handling service.
 */
package gsdk.impl.account.toutiao

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.BaseResponse
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.account.impl.R
import com.bytedance.ttgame.module.account.api.IAccountErrorHandleService
import com.bytedance.ttgame.module.account.api.LoginLogger
import com.bytedance.ttgame.module.account.toutiao.account.pojo.LogoutDeviceResponse
import com.bytedance.ttgame.sdk.module.account.api.AccountApi
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping
import org.json.JSONObject

/**
 * Logs the current device out of the current account on the server.
 */
object DeviceLogoutHelper {

    fun logout(callback: ICallback<BaseResponse>?) {
        val request = HashMap<String, Any>()
        val userInfo = TTAccountLoginManager.getInstance().userInfo
        // Without user info there is no token to send, so the method fails locally with -109800;
        // the message may be null if the service or its context is absent.
        if (userInfo == null) {
            val response = BaseResponse()
            response.message = ModuleManager.getService(IMainInternalService::class.java)?.appContext
                ?.resources?.getString(R.string.gsdk_account_not_login)
            response.code = -109800
            callback?.onFailed(response)
            return
        }
        request["token"] = userInfo.token

        // The !! throws if the main internal service is missing, unlike the null-tolerant lookup
        // in the branch above.
        request["logout_did"] = ModuleManager.getService(IMainInternalService::class.java)!!.deviceId
        request["login_way"] = userInfo.loginWay
        request["trigger_way"] = 0

        val call = ModuleManager.getService(IRetrofitService::class.java)!!.createAccountBsdkRetrofit()
            .create(AccountApi::class.java).logoutDeviceWithCall(true, request)
        // Taken before enqueue, so the reported duration covers both queueing and the network
        // round trip.
        val startTime = System.currentTimeMillis()
        call.enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                val gsdkError = ModuleManager.getService(IAccountErrorHandleService::class.java)!!.networkError.createGSDKError(t)
                val response = LogoutDeviceResponse()
                response.code = gsdkError.code
                response.message = gsdkError.message
                callback?.onFailed(response)
                LoginLogger.d("gsdk_account", "logoutAndSetTokenExpired fail:${t?.message}")
            }

            override fun onResponse(
                call: Call<BaseResponse>?,
                response: SsResponse<BaseResponse>?
            ) {
                // Both checks must pass; an HTTP 200 whose body code is, say, 1001 still goes to
                // the failure branch.
                if (response?.isSuccessful == true && response.body()?.code == 0) {
                    callback?.onSuccess(response.body())
                    BindReporter.reportLogoutDeviceDuration(System.currentTimeMillis() - startTime)
                } else {
                    LoginLogger.d("gsdk_account", "logoutAndSetTokenExpired fail:${response?.body()?.code},${response?.body()?.message}")
                    response?.body()?.let {
                        val extraJson = JSONObject()
                        extraJson.put("extraErrorCode", it.code)
                        extraJson.put("extraErrorMessage", it.message)
                        // The original code and message are saved into the message as JSON before
                        // the code is converted, so the raw server code is not lost once it is
                        // mapped.
                        it.message = extraJson.toString()
                        it.code = ServerErrorCodeMapping.convertServerErrorCode(it.code)
                    }
                    // When the body is null, onFailed receives null.
                    callback?.onFailed(response?.body())
                }
            }
        })
    }
}
