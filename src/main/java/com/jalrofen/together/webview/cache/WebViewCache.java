package com.jalrofen.together.webview.cache;

import android.os.Looper;
import android.webkit.WebView;

import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

/**
 * Loads the WebView engine early: once the main thread is idle after start, one WebView is created
 * and kept, so the first web page does not pay for the engine's start.
 */
public class WebViewCache {
    private static final String TAG = CommonUtil.addAppPrefix("WebViewCache");
    private static WebView warmWebView;

    public static void warmUp() {
        Looper.myQueue().addIdleHandler(() -> {
            if (warmWebView == null) {
                try {
                    warmWebView = new WebView(HamletApplication.getInstance());
                } catch (Throwable e) {
                    // Devices without a WebView provider: pages fail later, start goes on.
                    HamletLogUtil.eWithThrowable(TAG, "warmUp", e);
                }
            }
            return false;
        });
    }
}
