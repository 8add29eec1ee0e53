/*
 * Customizes a web view client for the SDK's pages. It reports open and crash events, reopens the
 * page when its render process dies, lets a resource loader answer requests, and routes bridge
 * URLs to BridgeService. The state used for reopening (current URL, title, extras, config, options
 * and error callback) is read from WebViewService's companion, and the crash check compares
 * against the WebView held by ByteWebFragment.
 */
package gsdk.impl.webview.DEFAULT;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.webview.ByteWebFragment;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import org.json.JSONObject;

public class GsdkWebViewClient extends BaseWebViewClient {

    /**
     * Bundle key set to true in the extras of a web view reopened after a render process crash.
     */
    public static final String FROM_RENDER_PROCESS = "from_render_process";

    private PageLoadCallback pageListener;

    public void setPageListener(PageLoadCallback pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        WebViewService.Companion.getLogService().d("gsdk_webview_service", "----onPageStarted, url is " + url);
        try {
            JSONObject extra = new JSONObject();
            // Reported as success (result 1, error_code 0) as soon as loading starts, not when it
            // finishes.
            extra.put("result", 1);
            extra.put("error_code", 0);
            extra.put("error_msg", "success");
            WebViewEventLogger.INSTANCE.reportEvent("webview_open", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pageListener != null) {
            // Called on page start despite the method's name, after the event is reported.
            pageListener.onPageLoaded(webView, url);
        }
    }



    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail rpgo) {
        try {
            JSONObject extra = new JSONObject();
            // Reported as a failure (result 0, error_code 1) for every render process loss, before
            // deciding whether to reopen.
            extra.put("result", 0);
            extra.put("error_code", 1);
            extra.put("error_msg", "renderProcessGone");
            WebViewEventLogger.INSTANCE.reportEvent("webview_loading_result", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断出crash的frame是否是自己的WebView
        IWebViewService webViewService = ModuleManager.INSTANCE.getService(IWebViewService.class);
        if (webViewService != null) {
            // Only the WebView held by ByteWebFragment is reopened; losses in any other WebView
            // are only reported.
            if (ByteWebFragment.Companion.getWebView() == webView) {
                if (!"chrome:crash".equals(WebViewService.Companion.getCurrentUrl())) {
                    // 创建新WebView
                    Context context = ModuleManager.INSTANCE.getService(ICoreInternalService.class).getAppContext();
                    IWebViewErrorCodeCallback webViewCallback = WebViewService.Companion.getErrorCallback();
                    // Without an app context or an error callback, the page is not reopened.
                    if (context != null && webViewCallback != null) {
                        Bundle params = WebViewService.Companion.getCurrentExtras();
                        if (params == null) {
                            params = new Bundle();
                        }
                        // Flags the reopened page in its extras; a null extras Bundle is replaced
                        // by an empty one first.
                        params.putBoolean(FROM_RENDER_PROCESS, true);
                        WebViewService.Companion.getLogService().i("gsdk_webview_service", "-----onRenderProcessGone reloading, url is " + WebViewService.Companion.getCurrentUrl());
                        webViewService.showWebViewWithCallback(context, WebViewService.Companion.getCurrentTitle(), WebViewService.Companion.getCurrentUrl(), params, WebViewService.Companion.getCurrentConfig(), webViewCallback, WebViewService.Companion.getCurrentOptions());
                    }
                }
            }
        }
        // Returning true tells Android the app handled the loss, so the app process is not killed;
        // this holds whether or not a reopen started.
        return true;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        WebViewService.Companion.getLogService().d("gsdk_webview_service", "----shouldInterceptRequest, url is " + request.getUrl().toString());
        // a configured resource loader answers the request itself
        if (WebViewService.Companion.getResourceLoader() != null) {
            WebResourceResponse resourceResponse =
                    WebViewService.Companion.getResourceLoader()
                            .getInterceptor()
                            .interceptRequest(webView,
                                    request.getUrl().toString());
            if (resourceResponse != null) {
                WebViewService.Companion.getLogService().d("gsdk_webview_service", "------shouldInterceptRequest resourceResponse is not null");
            }
            // The loader's response is returned even when null, which lets the WebView load the
            // URL itself; super is skipped whenever a loader is set.
            return resourceResponse;
        }

        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        WebViewService.Companion.getLogService().d("gsdk_webview_service", "----shouldOverrideUrlLoading");
        // Bridge URLs are consumed: returning true stops the WebView from navigating to them, and
        // the message goes to BridgeService instead.
        if (BridgeService.INSTANCE.canHandleUrl(url)) {
            BridgeService.INSTANCE.delegateMessage(webView, url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
}
