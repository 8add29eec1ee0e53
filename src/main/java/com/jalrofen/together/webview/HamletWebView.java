/*
 * Wraps a WebView in a FrameLayout: the constructor inflates the layout, then initWebView finds
 * the WebView, turns on JavaScript and storage settings, and registers a new HamletWebBridgeModule
 * with the JS bridge so page scripts can call it. The view also acts as the TitleListener for its
 * FullscreenWebChromeClient and passes each received title on to the listener set with
 * setChromeListener.
 */
package com.jalrofen.together.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.kakao.usermgmt.R;

public class HamletWebView extends FrameLayout implements TitleListener {
    private WebView webView;
    private TitleListener chromeListener;

    public HamletWebView(@NonNull Context context) {
        this(context, null);
    }

    public HamletWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2131493322, this);
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.webview);
        configureSettings();

        // The bridge interface is attached before the module is registered, and each view
        // registers its own module instance.
        JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView);
        JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(new HamletWebBridgeModule(), webView);

        webView.setWebViewClient(new JsBridgeWebViewClient());
        webView.setWebChromeClient(new FullscreenWebChromeClient(this, webView));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings webSettings = webView.getSettings();
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //支持Viewport
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void onTitleReceived(String title) {
        // Titles that arrive before a listener is set are dropped.
        if (chromeListener != null) {
            chromeListener.onTitleReceived(title);
        }
    }

    public void setChromeListener(TitleListener listener) {
        this.chromeListener = listener;
    }
}
