package com.bytedance.ttgame.module.cdkey.impl

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.cdkey.api.CDKErrorCode
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService

/**
 * Redeems keys and gifts with the SDK server. Server codes 1..13 are the key errors -400001 ..
 * -400013; a transport failure is CDKEY_NETWORK_ERROR.
 */
class CDKeyService : ICDKeyService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    private val api: CDKeyApi?
        get() = ModuleManager.getService(IRetrofitService::class.java)?.createAccountGsdkRetrofit()?.create(CDKeyApi::class.java)

    override fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: ICDKeyService.CDKeyExchangeCallback) {
        moduleApiMonitor.onApiEnter(MODULE, ICDKeyService::class.java.name, CDKeyService::class.java.name,
            "cdkeyExchange", arrayOf(CDKeyInfo::class.java.name, ICDKeyService.CDKeyExchangeCallback::class.java.name), "void")
        val api = api
        if (cdKeyInfo.cdKey.isEmpty() || api == null) {
            callback.onFail(GSDKError(CDKErrorCode.CDKEY_PARAMS_ERROR, "cdkey is empty or no network service"))
        } else {
            val body = mapOf(
                "cdkey" to cdKeyInfo.cdKey,
                "role_id" to (cdKeyInfo.roleId ?: ""),
                "server_id" to (cdKeyInfo.serverId ?: "")
            )
            api.exchange(true, body).enqueue(object : Callback<CDkeyExchangeResult> {
                override fun onResponse(call: Call<CDkeyExchangeResult>?, response: SsResponse<CDkeyExchangeResult>?) {
                    val result = response?.body()
                    when {
                        result == null -> callback.onFail(GSDKError(CDKErrorCode.CDKEY_SERVER_ERROR, "empty response"))
                        result.code == 0 -> callback.onSuccess(result)
                        else -> callback.onFail(GSDKError(toErrorCode(result.code), result.message, result.code, result.message))
                    }
                }

                override fun onFailure(call: Call<CDkeyExchangeResult>?, t: Throwable?) {
                    callback.onFail(GSDKError(CDKErrorCode.CDKEY_NETWORK_ERROR, t?.message ?: "network error"))
                }
            })
        }
        moduleApiMonitor.onApiExit(MODULE, ICDKeyService::class.java.name, CDKeyService::class.java.name,
            "cdkeyExchange", arrayOf(CDKeyInfo::class.java.name, ICDKeyService.CDKeyExchangeCallback::class.java.name), "void")
    }

    override fun gmGiftExchange(userInfo: GMUserInfo, callback: ICDKeyService.ExchangeCallback) {
        moduleApiMonitor.onApiEnter(MODULE, ICDKeyService::class.java.name, CDKeyService::class.java.name,
            "gmGiftExchange", arrayOf(GMUserInfo::class.java.name, ICDKeyService.ExchangeCallback::class.java.name), "void")
        val api = api
        if (api == null) {
            callback.onFailed(CDKErrorCode.CDKEY_UNKNOWN_ERROR, "no network service")
        } else {
            val body = mutableMapOf(
                "activity_id" to userInfo.activityId,
                "process_id" to userInfo.processId,
                "from_h5" to userInfo.fromH5.toString()
            )
            userInfo.serverId?.let { body["server_id"] = it }
            userInfo.roleID?.let { body["role_id"] = it }
            userInfo.fromSource?.let { body["from_source"] = it }
            api.giftExchange(true, body).enqueue(object : Callback<GMGiftExchangeResult> {
                override fun onResponse(call: Call<GMGiftExchangeResult>?, response: SsResponse<GMGiftExchangeResult>?) {
                    val result = response?.body()
                    when {
                        result == null -> callback.onFailed(CDKErrorCode.CDKEY_SERVER_ERROR, "empty response")
                        result.code == 0 -> callback.onSuccess(result.data)
                        else -> callback.onFailed(result.code, result.message)
                    }
                }

                override fun onFailure(call: Call<GMGiftExchangeResult>?, t: Throwable?) {
                    callback.onFailed(CDKErrorCode.CDKEY_NETWORK_ERROR, t?.message ?: "network error")
                }
            })
        }
        moduleApiMonitor.onApiExit(MODULE, ICDKeyService::class.java.name, CDKeyService::class.java.name,
            "gmGiftExchange", arrayOf(GMUserInfo::class.java.name, ICDKeyService.ExchangeCallback::class.java.name), "void")
    }

    private fun toErrorCode(serverCode: Int): Int =
        if (serverCode in 1..13) -400000 - serverCode else CDKErrorCode.CDKEY_UNKNOWN_ERROR

    private companion object {
        const val MODULE = "cdkey:impl:DEFAULT"
    }
}
