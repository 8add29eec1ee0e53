package com.jalrofen.together.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

public class JsBridgeWebViewClient extends WebViewClient {

    private final String tag = CommonUtil.addAppPrefix("HamletWebViewClient");

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Older string overload: a null URL or one the bridge does not recognize loads normally.
        // Otherwise the bridge's return value decides.
        if (url == null || !JsBridgeManager.INSTANCE.canHandleUrl(url)) {
            return false;
        }
        return JsBridgeManager.INSTANCE.delegateMessage(webView, url, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith("intent://")) {
            handleIntentUrl(url);
            HamletLogUtil.d(tag, "intent url ");
            return true;
        } else if (JsBridgeManager.INSTANCE.canHandleUrl(url)) {
            JsBridgeManager.INSTANCE.delegateMessage(webView, url);
            return true;
        } else {
            return false;
        }
    }

    private boolean handleIntentUrl(String url) {
        boolean success = false;
        try {
            Activity activity = HamletApplication.getInstance().getCurrentActivity();
            if (activity == null) {
                return true;
            }
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The browsable category, with component and selector cleared, limits the intent to
            // activities that accept browsable implicit intents. The URL cannot name a specific
            // component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Starting only a resolvable intent avoids an activity-not-found failure.
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivity(intent);
                success = true;
            }
        } catch (Throwable th) {
            HamletLogUtil.eWithThrowable(tag, th.getLocalizedMessage(), th);
        }
        return success;
    }
}
