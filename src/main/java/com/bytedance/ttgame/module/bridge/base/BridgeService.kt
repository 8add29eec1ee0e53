/*
 * Sets up the JS bridge layer for web views and keeps a domain whitelist for it. init configures
 * BridgeManager, registers the bridges and starts an asynchronous whitelist fetch. A successful
 * fetch stores the list in UrlSafetyChecker and in shared preferences under "bridge_white_list",
 * and hasWhiteList reads both places. Failed fetches that are not part of init are reported
 * through whiteBridgeMonitor. The other methods pass URL checks and message delivery on to
 * UrlSafetyChecker and JsBridgeManager.
 */
package com.bytedance.ttgame.module.bridge.base

import android.webkit.WebView

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.sdk.bridge.BridgeConfig
import com.bytedance.sdk.bridge.BridgeManager
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.sdk.module.core.internal.RocketConstants

import gsdk.impl.webview.DEFAULT.BridgeRegistrar
import gsdk.impl.webview.DEFAULT.JsBridgeRegistrar
import gsdk.impl.webview.DEFAULT.MonitorUtils
import gsdk.impl.webview.DEFAULT.UrlSafetyChecker
import gsdk.impl.webview.DEFAULT.WhitelistApi

import org.json.JSONObject

object BridgeService {
    fun init() {
        // Debug mode follows the core service and is false if that service is absent.
        val config = BridgeConfig.Builder()
            .isDebug(
                ModuleManager.getService(ICoreInternalService::class.java)?.isDebug() ?: false
            )
            .setIgnoreNameSpace(true)
            .build()
        BridgeManager.config(config)
        // Registration errors are caught here, so the whitelist fetch below still starts.
        try {
            BridgeRegistrar.getInstance().registerBridges()
            JsBridgeRegistrar.getInstance().registerBridge()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // true marks this as the startup fetch, so its failures are logged but not sent to
        // monitoring.
        getWhiteList(true)
    }

    fun isSafeDomain(url: String?): Boolean {
        return UrlSafetyChecker.isSafeUrl(url)
    }

    fun getWhiteList(isInit: Boolean) {

        // The request is built on a new Retrofit instance for RocketConstants.GSDK_SERVER_URL, and
        // the service is asserted non-null.
        val call = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(RocketConstants.GSDK_SERVER_URL)
            .create(WhitelistApi::class.java).fetchWhiteList(true, "/gsdk/web/whitelist");
        WebViewService.logUtil?.d("getWhiteList", "execute getWhitelist")
        // enqueue returns at once, so the whitelist is set later on the callback, and callers
        // cannot rely on it right after this method returns.
        call.enqueue(object: Callback<WhiteListInfo> {
            override fun onResponse(call: Call<WhiteListInfo>, response: SsResponse<WhiteListInfo>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // If the body or its data is missing, the current whitelist is left untouched.
                    if (body != null && body.data != null) {
                        try {
                            val whiteList = body.data!!.whiteList
                            UrlSafetyChecker.whiteList = (whiteList)
                            val whiteListStr = StringBuilder()
                            // Each entry gets a trailing ";", so ["a.com","b.com"] is logged as
                            // "a.com;b.com;".
                            val l = whiteList.size
                            for (i in 0 until l) {
                                whiteListStr.append(whiteList.get(i) + ";")
                            }
                            WebViewService.logUtil?.i("getWhiteList", "Whitelist is " + whiteListStr)

                            // Persisting the list lets hasWhiteList answer true in later runs
                            // before a new fetch completes.
                            SpUtil.setSharedPreferenceList("bridge_white_list", whiteList, ModuleManager.getService(ICoreInternalService::class.java)!!.getAppContext())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    WebViewService.logUtil?.w("getWhiteList", "respones: " + response.body().toString())
                    // Only calls with isInit false report an unsuccessful response.
                    if (!isInit) {
                        try {
                            // If the error response has no body, run is skipped and nothing is
                            // reported. Otherwise the body's code is passed as both code and
                            // status.
                            response.body()?.run {
                                whiteBridgeMonitor(
                                    code,
                                    message,
                                    code, call.request()?.url)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            }

            override fun onFailure(call: Call<WhiteListInfo>, t: Throwable) {
                WebViewService.logUtil?.w("getWhiteList", "exception: " + t.localizedMessage)
                if (!isInit) {
                    // Network failures are reported with code and status 1 and the throwable's
                    // message.
                    whiteBridgeMonitor(1, t.message, 1,call.request()?.url);
                }
            }
        });
    }

    /**
     * Returns true if the in-memory whitelist is set, and otherwise checks whether a list was
     * persisted under "bridge_white_list".
     */
    fun hasWhiteList(): Boolean {
        if (UrlSafetyChecker.whiteList != null) {
            return true
        }

        val list = SpUtil.getSharedPreferenceList("bridge_white_list",
            ModuleManager.getService(ICoreInternalService::class.java)!!.appContext)
        return list != null
    }

    fun canHandleUrl(url: String?): Boolean {
        // A null URL is never handled, so JsBridgeManager only sees non-null strings.
        return if (url == null) {
            false
        } else JsBridgeManager.canHandleUrl(url)
    }

    fun delegateMessage(webView: WebView, url: String): Boolean {
        return JsBridgeManager.delegateMessage(webView, url)
    }

    /**
     * 白名单上报
     */
    internal fun whiteBridgeMonitor(
            code: Int,
            message: String?,
            status: Int,
            url: String?
    ) {
        // The same "white_list_fail" event, carrying msg, status and url in its JSON, goes to both
        // the core service and the SDK monitor log service. Either service is skipped if absent,
        // and any exception is swallowed.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("msg", message)
            jsonObject.put("status", status)
            jsonObject.put("url", url)
            val mCoreInternalService = ModuleManager.getService(ICoreInternalService::class.java)
            mCoreInternalService?.
            monitorEvent(
                "white_list_fail",
                MonitorUtils.wrap(code),
                MonitorUtils.wrap(),
                MonitorUtils.wrap(jsonObject)
            )

            val sdkMonitorLogService = ModuleManager.getService(ISdkMonitorLogService::class.java)
            sdkMonitorLogService?.monitorEvent(
                "white_list_fail",
                MonitorUtils.wrap(code),
                MonitorUtils.wrap(),
                MonitorUtils.wrap(jsonObject)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
