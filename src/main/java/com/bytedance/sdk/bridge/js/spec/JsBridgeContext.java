package com.bytedance.sdk.bridge.js.spec;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

/**
 * A call from a page: its WebView, the page url at the time of the call and the id its answer
 * goes back under.
 */
public class JsBridgeContext implements IBridgeContext {
    private final WebView webView;
    private final String callbackId;
    private final String uri;

    public JsBridgeContext(WebView webView, String callbackId, String uri) {
        this.webView = webView;
        this.callbackId = callbackId;
        this.uri = uri;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getCallBackId() {
        return callbackId;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public Activity getActivity() {
        Context context = webView == null ? null : webView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void callback(BridgeResult result) {
        JsbridgeEventHelper.INSTANCE.sendCallback(webView, callbackId, result);
    }
}
