/*
 * Exposes two public, synchronous JS bridge methods, view.verifyIsSkiped and view.verifySuccess.
 * When the module is built, it registers a SyncCommand of the same name for each with the web view
 * service. Each bridge method then asks that service to run the matching action and calls back
 * with success. When no service is available, it calls back with an error result instead.
 */
package com.bytedance.ttgame.module.compliance.impl.realname

import androidx.annotation.Keep

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand

import gsdk.impl.compliance.realname.RealNameLog

@Keep
class RealNameBridgeModule {

    /**
     * Resolved once, on first access. It may be null, and both bridge methods then report
     * "webViewService not exists".
     */
    internal val webViewService: IWebViewService? by lazy { ModuleManager.getService(IWebViewService::class.java) }
    companion object {
        const val VERIFY_IS_SKIPED = "view.verifyIsSkiped"//JSBridge 认证跳过命令
        const val VERIFY_SUCCESS = "view.verifySuccess"//JSBridge 认证成功命令
    }

    /**
     * Built lazily so that each command holds this module, and it reads webViewService back
     * through it.
     */
    private val verifyIsSkiped: SyncCommand by lazy {
        VerifyIsSkipedCommand(this)
    }

    private val verifySuccess: SyncCommand by lazy {
        VerifySuccessCommand(this)
    }

    /**
     * Both commands are registered under the same type 1 that the bridge methods later pass to
     * handleWebSyncAction, together with the command's name.
     */
    init {
        webViewService?.apply {
            registerCommand(1, verifyIsSkiped);
            registerCommand(1, verifySuccess)
        }
    }

    @BridgeMethod(value = VERIFY_IS_SKIPED, sync = "SYNC", privilege = "public")
    fun verifyIsSkiped(@BridgeContext bridgeContext: IBridgeContext) {
        RealNameLog.info("gsdk_realname", "verifyIsSkiped")
        webViewService?.apply {
            handleWebSyncAction(
                bridgeContext.getActivity(),
                1,
                VERIFY_IS_SKIPED,
                null
            )
            // Success is reported once handleWebSyncAction returns, and its result is not checked.
            bridgeContext.callback(BridgeResult.createSuccessResult(null, null))
        } ?: let {
            bridgeContext.callback(BridgeResult.createErrorResult("webViewService not exists", null))
        }
    }

    @BridgeMethod(value = VERIFY_SUCCESS, sync = "SYNC", privilege = "public")
    fun verifySuccess(@BridgeContext bridgeContext: IBridgeContext) {
        RealNameLog.info("gsdk_realname", "verifySuccess")
        webViewService?.apply {
            handleWebSyncAction(
                bridgeContext.getActivity(),
                1,
                VERIFY_SUCCESS,
                null
            )
            bridgeContext.callback(BridgeResult.createSuccessResult(null, null))
        } ?: let {
            bridgeContext.callback(BridgeResult.createErrorResult("webViewService not exists", null))
        }
    }

}
