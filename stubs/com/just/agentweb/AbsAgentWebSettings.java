// Stand-in for AgentWeb: default web settings (scripts and DOM storage on); subclasses add theirs.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings<WebSettings> {
    private WebSettings webSettings;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public IAgentWebSettings<?> toSetting(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return webSettings;
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
