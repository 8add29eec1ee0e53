package com.bytedance.ttgame.module.compliance.impl.realname

import android.content.Context

import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand

import gsdk.impl.compliance.realname.BridgeStatus

/**
 * Handles the success action by setting RealNameService.bridgeStatus to VERIY_SUCCESS, then
 * closing the web view when the service is present, and returning an empty map. name() returns the
 * same constant the bridge method dispatches with.
 */
internal class VerifySuccessCommand(private val module: RealNameBridgeModule) : SyncCommand {
    override fun execute(context: Context?, params: MutableMap<Any?, Any?>?): MutableMap<Any, Any?> {
        RealNameService.bridgeStatus = BridgeStatus.VERIY_SUCCESS
        module.webViewService?.closeWebView()
        return HashMap()
    }

    override fun name(): String {
        return RealNameBridgeModule.VERIFY_SUCCESS
    }
}
