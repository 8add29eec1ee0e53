// Stand-in for AgentWeb: applies web settings to the WebView the page uses.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings<?> toSetting(WebView webView);

    T getWebSettings();
}
