package gsdk.impl.webview.DEFAULT;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Reports a main page that failed to load.
 */
public class BaseWebViewClient extends WebViewClient {
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request == null || !request.isForMainFrame()) {
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put("result", 0);
            extra.put("error_code", error == null ? -1 : error.getErrorCode());
            extra.put("error_msg", error == null ? "" : String.valueOf(error.getDescription()));
            WebViewEventLogger.INSTANCE.reportEvent("webview_loading_result", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
