/*
 * Redeems a CD key for H5 callers. The cdkey string, the current user's open id and the current
 * environment id go to the SDK's CD key service. Its result returns to the caller as a map with
 * code and message.
 */
package com.jalrofen.together.router

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService
import com.bytedance.ttgame.rocketapi.Rocket
import com.jalrofen.together.HamletEnvironment
import com.jalrofen.together.session.UserSession

class CdkeyRouteHandler : RouteHandler {
    override fun canHandle(callType: CallType): Boolean = callType == CallType.JS_BRIDGE

    override fun dispatch(
        methodName: String,
        data: Map<String, *>?,
        callType: CallType,
        callback: RouteCallback?
    ) {
        val cdkey = data?.get("cdkey") as? String
        // Without a string cdkey no exchange is made, and the callback is never called.
        if (cdkey != null) {
            val cdKeyInfo = CDKeyInfo(
                cdkey,
                UserSession.getOpenId(),
                HamletEnvironment.currentEnv.id.toString()
            )
            val service =
                Rocket.getInstance().getComponent(ICDKeyService::class.java)
            service.cdkeyExchange(cdKeyInfo,
                CdkeyExchangeCallback(callback)
            )
        }
    }

    /**
     * Turns both SDK outcomes into the same two-key map, so the caller reads code and message
     * without knowing which path ran; a null callback drops the result.
     */
    class CdkeyExchangeCallback(private val callback: RouteCallback?) :
        ICDKeyService.CDKeyExchangeCallback {
        override fun onFail(error: GSDKError) {
            callback?.onResult(
                mutableMapOf<String, Any?>(
                    "code" to error.extraErrorCode,
                    "message" to error.message
                )
            )
        }

        override fun onSuccess(cdkey: CDkeyExchangeResult) {
            callback?.onResult(
                mutableMapOf<String, Any?>(
                    "code" to cdkey.code,
                    "message" to cdkey.message
                )
            )
        }

    }
}
