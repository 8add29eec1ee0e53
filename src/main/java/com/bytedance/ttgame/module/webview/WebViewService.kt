package com.bytedance.ttgame.module.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.bytedance.falconx.f_2
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService
import com.bytedance.ttgame.main.internal.log.IGLogService
import com.bytedance.ttgame.module.bridge.base.BridgeService
import com.bytedance.ttgame.module.webview.api.IExecuteCustomCallback
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.module.webview.api.aidl.AsyncCommand
import com.bytedance.ttgame.module.webview.api.aidl.Command
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback
import com.bytedance.ttgame.module.webview.api.aidl.SyncCommand
import com.bytedance.ttgame.module.webview.api.common.WebViewErrorCode
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import gsdk.impl.webview.DEFAULT.ActivityStack
import gsdk.impl.webview.DEFAULT.FalconXHolder
import gsdk.impl.webview.DEFAULT.JsBridgeWebViewHelper
import gsdk.impl.webview.DEFAULT.WebAidlClient
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Shows SDK web pages (in the main process, or in the web process when the detached-process
 * setting is on) and runs the actions pages ask for: commands registered per channel type, and
 * the page's custom callback to the caller that opened it.
 */
class WebViewService : IWebViewService {
    private val commands = mutableMapOf<Int, MutableMap<String, Command>>()
    private var userInfoContext: BsdkUserInfoContext? = null

    fun initBridge() {
        BridgeService.init()
    }

    override fun showWebView(context: Context?, title: String?, url: String?) {
        showWebViewWithCallback(context, title, url, null, null, null, null)
    }

    override fun showWebView(context: Context?, title: String?, url: String?, errorCallback: IWebViewErrorCodeCallback?) {
        showWebViewWithCallback(context, title, url, null, null, errorCallback, null)
    }

    override fun showWebView(context: Context?, title: String?, url: String?, extras: Bundle?, errorCallback: IWebViewErrorCodeCallback?) {
        showWebViewWithCallback(context, title, url, extras, null, errorCallback, null)
    }

    override fun showWebViewWithCallback(context: Context?, title: String?, url: String?, extras: Bundle?, exitCallback: IExitWebViewCallback?) {
        showWebViewWithCallback(context, title, url, extras, exitCallback, null, null)
    }

    override fun showWebViewWithCallback(
        context: Context?,
        title: String?,
        url: String?,
        extras: Bundle?,
        exitCallback: IExitWebViewCallback?,
        errorCallback: IWebViewErrorCodeCallback?,
        executeCustomCallback: IExecuteCustomCallback?
    ) {
        logUtil.i("showWebView", url)
        if (TextUtils.isEmpty(url)) {
            errorCallback?.onErrorResponse(GSDKError(WebViewErrorCode.URL_IS_NULL, "url is empty"))
            return
        }
        val host = android.net.Uri.parse(url).host
        if (TextUtils.isEmpty(host)) {
            errorCallback?.onErrorResponse(GSDKError(WebViewErrorCode.WRONG_URL_FORMAT, "wrong url format: $url"))
            return
        }
        val ctx = context ?: ModuleManager.getAppContext() ?: return
        currentUrl = url
        currentTitle = title
        currentExtras = extras
        currentConfig = exitCallback
        currentOptions = executeCustomCallback
        WebViewService.errorCallback = errorCallback
        ActivityStack.setExitCallback(exitCallback)

        if (shouldLoadDetachedProcessConfig()) {
            setDetachedProcess(
                ModuleManager.getService(ICacheService::class.java)
                    ?.optBoolean("gsdk_webview_detached_process", false) ?: false
            )
        }
        val customSize = extras?.getInt("customsize_screen", 0) == 1
        val target = when {
            customSize && isDetachedProcess() -> CustomByteWebActivity::class.java
            customSize -> CustomMainByteWebActivity::class.java
            isDetachedProcess() -> ByteWebActivity::class.java
            else -> MainByteWebActivity::class.java
        }
        val intent = Intent(ctx, target)
        if (extras != null) {
            intent.putExtras(extras)
        }
        intent.putExtra(K_URL, url)
        intent.putExtra(K_TITLE, title)
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            ctx.startActivity(intent)
        } catch (e: Exception) {
            errorCallback?.onErrorResponse(GSDKError(WebViewErrorCode.UNKNOWN_ERROR, e.toString()))
        }
    }

    override fun closeWebView() {
        ActivityStack.getInstance().finishAll()
    }

    override fun registerCommand(type: Int, command: Command) {
        commands.getOrPut(type) { mutableMapOf() }[command.name()] = command
    }

    override fun handleWebSyncAction(context: Context?, type: Int, actionName: String, params: Map<*, *>?): MutableMap<Any?, Any?>? {
        val command = commands[type]?.get(actionName)
        if (command is SyncCommand) {
            @Suppress("UNCHECKED_CAST")
            return command.execute(context, params ?: emptyMap<Any?, Any?>()) as MutableMap<Any?, Any?>?
        }
        if (isSeparateProcess() && WebAidlClient.getInstance().isConnected()) {
            return WebAidlClient.getInstance().handleSyncAction(type, actionName, params)
        }
        return mutableMapOf("error_msg" to "no command: $actionName")
    }

    override fun handleWebAsyncAction(context: Context?, type: Int, actionName: String, params: Map<*, *>?, callback: IWebAidlResultCallback?) {
        if (type == 0 && actionName == "executeCustomCallback") {
            val custom = currentOptions
            if (custom == null) {
                callback?.onResult(actionName, mutableMapOf("error_msg" to "no custom callback"))
            } else {
                custom.onExecute(JSONObject(params ?: emptyMap<Any?, Any?>()))
                callback?.onResult(actionName, mutableMapOf<String, Any>())
            }
            return
        }
        when (val command = commands[type]?.get(actionName)) {
            is AsyncCommand -> command.execute(context, params ?: emptyMap<Any?, Any?>(), callback)
            is SyncCommand -> callback?.onResult(actionName, command.execute(context, params ?: emptyMap<Any?, Any?>()))
            else -> callback?.onError(actionName, GSDKError(WebViewErrorCode.UNKNOWN_ERROR, "no command: $actionName"))
        }
    }

    override fun isConcaveDevice(): Int = if (cutoutTop() != null) 1 else 0

    override fun getConcaveHeight(): Int = cutoutTop() ?: 0

    private fun cutoutTop(): Int? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null
        }
        val activity = ModuleManager.getService(ILifecycleService::class.java)?.getMainActivity()?.get() ?: return null
        return activity.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop
    }

    override fun isSafeIdentification(context: IBridgeContext?): Boolean = JsBridgeWebViewHelper.isAllowed(context)

    override fun setUserInfoContext(userInfoContext: BsdkUserInfoContext?) {
        this.userInfoContext = userInfoContext
    }

    override fun getWeakRefWebView(): WeakReference<WebView> = WeakReference(ByteWebFragment.webView)

    /**
     * The web module's log lines, all under one tag of the SDK log.
     */
    class WebLog {
        fun d(event: String, msg: String?) {
            getLogService()?.d(TAG, "$event: $msg")
        }

        fun i(event: String, msg: String?) {
            getLogService()?.i(TAG, "$event: $msg")
        }

        fun w(event: String, msg: String?) {
            getLogService()?.w(TAG, "$event: $msg")
        }

        fun e(event: String, msg: String?) {
            getLogService()?.e(TAG, "$event: $msg")
        }
    }

    companion object {
        private const val TAG = "gsdk_webview_service"
        const val K_URL = "url"
        const val K_TITLE = "title"
        const val K_HAS_BACKSTACK = "has_backstack"
        const val E_SRC = "from_source"

        @JvmField
        val logUtil = WebLog()

        var currentUrl: String? = null
        var currentTitle: String? = null
        var currentExtras: Bundle? = null
        var currentConfig: IExitWebViewCallback? = null
        var currentOptions: IExecuteCustomCallback? = null
        var errorCallback: IWebViewErrorCodeCallback? = null

        private var detachedProcess: Boolean? = null
        private var holder: FalconXHolder? = null
        private var dataDirectorySuffixSet = false

        @get:JvmName("logServiceOrNull")
        val logService: IGLogService?
            get() = getLogService()

        @JvmStatic
        fun getLogService(): IGLogService? = ModuleManager.getService(IGLogService::class.java)

        @JvmStatic
        fun j(): WebLog = logUtil

        /**
         * Offline resources of Gecko, once it is set up (debug builds).
         */
        val resourceLoader: f_2?
            get() = holder?.falconX

        @JvmStatic
        fun setFalconXHolder(falconXHolder: FalconXHolder?) {
            holder = falconXHolder
        }

        @JvmStatic
        fun getFalconXHolder(): FalconXHolder? = holder

        @JvmStatic
        fun shouldLoadDetachedProcessConfig(): Boolean = detachedProcess == null

        @JvmStatic
        fun setDetachedProcess(detached: Boolean) {
            detachedProcess = detached
        }

        @JvmStatic
        fun isDetachedProcess(): Boolean = detachedProcess == true

        /**
         * Whether this process is the web process (not the app's main one).
         */
        @JvmStatic
        fun isSeparateProcess(): Boolean {
            val context = ModuleManager.getAppContext() ?: return false
            return ProcessUtils.getProcessName(context).contains("webview")
        }

        /**
         * When on (a saved setting), a process other than the main one keeps its WebView data in a
         * directory of its own, named after the process; set once per process, before any WebView.
         */
        @JvmStatic
        fun setDataDirectorySuffix(enabled: Boolean) {
            val context = ModuleManager.getAppContext()
            if (!enabled || context == null || dataDirectorySuffixSet || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return
            }
            val suffix = ProcessUtils.getProcessName(context).substringAfter(':', "")
            if (suffix.isEmpty()) {
                return
            }
            try {
                WebView.setDataDirectorySuffix(suffix)
                dataDirectorySuffixSet = true
            } catch (e: IllegalStateException) {
                logUtil.w("setDataDirectorySuffix", e.toString())
            }
        }
    }
}
