// Stand-in for AgentWeb's nested-scroll WebView: a plain WebView here.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {
    public NestedScrollAgentWebView(Context context) {
        super(context);
    }
}
