/*
 * Supplies WebView settings for AgentWeb. After the base class's setup, toSetting adjusts the
 * layout and viewport options by API level and appends an SDK marker and version to the user
 * agent. The version comes from IGameSdkConfigService: sdkVersion when isCnFlavor() is true,
 * globalSdkVersion otherwise.
 */
package com.bytedance.ttgame.main.internal

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings

internal class WebSettingsConfigurator : AbsAgentWebSettings() {
    override fun toSetting(webView: WebView): IAgentWebSettings<*>? {
        // The base setup runs first, so the values below override it instead of being overwritten
        // by it.
        super.toSetting(webView)
        val webSettings = webSettings

        // The software layer is set only on API level 19 exactly.
        if (Build.VERSION.SDK_INT == 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // The layout algorithm switches at API 19: TEXT_AUTOSIZING from 19 upward and NORMAL
        // below.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.layoutAlgorithm = android.webkit.WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = android.webkit.WebSettings.LayoutAlgorithm.NORMAL
        }

        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true


        var useragent = webSettings.userAgentString
        // A null user agent throws at the !! here. Example: a user agent X becomes X followed by
        // the marker appended next and then the flavor's version string.
        var sb = StringBuilder(useragent!!)
        sb.append(" BDGameSDK/")
        if (isCnFlavor()) {
            sb.append(ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion)
        } else {
            sb.append(ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion)
        }
        webSettings.userAgentString = sb.toString()
        // Returns this configurator, so the caller receives the same instance whose settings were
        // just applied.
        return this
    }

    /**
     * This does nothing, so binding to an AgentWeb instance leaves the settings as toSetting left
     * them.
     */
    override fun bindAgentWebSupport(agentWeb: AgentWeb) {
    }
}
