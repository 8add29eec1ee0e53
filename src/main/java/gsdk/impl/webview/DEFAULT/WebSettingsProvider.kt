package gsdk.impl.webview.DEFAULT

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings

/**
 * The web settings of the SDK's pages: scripts, DOM storage, wide viewport.
 */
object WebSettingsProvider {
    @JvmStatic
    fun createSettings(): AbsAgentWebSettings = object : AbsAgentWebSettings() {
        override fun bindAgentWebSupport(agentWeb: AgentWeb) {
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun toSetting(webView: WebView): IAgentWebSettings<*> {
            super.toSetting(webView)
            val settings = webView.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            return this
        }
    }
}
