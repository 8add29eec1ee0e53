package com.bytedance.ttgame.module.cdkey.api

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Redeems CD keys and activity gifts for a role.
 */
interface ICDKeyService : IModuleApi {
    fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: CDKeyExchangeCallback)

    fun gmGiftExchange(userInfo: GMUserInfo, callback: ExchangeCallback)

    interface CDKeyExchangeCallback {
        fun onSuccess(result: CDkeyExchangeResult)

        fun onFail(error: GSDKError)
    }

    interface ExchangeCallback {
        fun onSuccess(data: GMGiftExchangeResult.DataBean?)

        fun onFailed(errorCode: Int, message: String)
    }
}
