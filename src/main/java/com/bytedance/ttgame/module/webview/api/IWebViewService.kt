package com.bytedance.ttgame.module.webview.api

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.module.webview.api.aidl.Command
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import java.lang.ref.WeakReference

/**
 * SDK web pages: shows a url in the SDK's web activity, runs the actions (commands) its pages
 * ask for, and tells whether a page may use the privileged bridge calls.
 */
interface IWebViewService : IModuleApi {
    fun showWebView(context: Context?, title: String?, url: String?)

    fun showWebView(context: Context?, title: String?, url: String?, errorCallback: IWebViewErrorCodeCallback?)

    fun showWebView(context: Context?, title: String?, url: String?, extras: Bundle?, errorCallback: IWebViewErrorCodeCallback?)

    fun showWebViewWithCallback(context: Context?, title: String?, url: String?, extras: Bundle?, exitCallback: IExitWebViewCallback?)

    fun showWebViewWithCallback(
        context: Context?,
        title: String?,
        url: String?,
        extras: Bundle?,
        exitCallback: IExitWebViewCallback?,
        errorCallback: IWebViewErrorCodeCallback?,
        executeCustomCallback: IExecuteCustomCallback? = null
    )

    fun closeWebView()

    /**
     * Makes command callable by its name on channel type.
     */
    fun registerCommand(type: Int, command: Command)

    fun handleWebSyncAction(context: Context?, type: Int, actionName: String, params: Map<*, *>?): MutableMap<Any?, Any?>?

    fun handleWebAsyncAction(context: Context?, type: Int, actionName: String, params: Map<*, *>?, callback: IWebAidlResultCallback?)

    /**
     * 1 when the screen has a cutout, 0 when not.
     */
    fun isConcaveDevice(): Int

    fun getConcaveHeight(): Int

    /**
     * Whether the page that made the call is on the whitelist.
     */
    fun isSafeIdentification(context: IBridgeContext?): Boolean

    fun setUserInfoContext(userInfoContext: BsdkUserInfoContext?)

    fun getWeakRefWebView(): WeakReference<WebView>
}
