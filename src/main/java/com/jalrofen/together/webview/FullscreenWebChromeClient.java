/*
 * Handles WebView full-screen views, page titles and file-chooser requests. onShowCustomView gets
 * the current activity, saves its orientation and system UI visibility, and forces landscape. It
 * turns on keep-screen-on and hardware acceleration if they are off, recording them in
 * appliedFlags. It then hides the WebView and places the custom view in a black FrameLayout added
 * to the content view. onHideCustomView reverses these steps from the saved state. Titles go to
 * the TitleListener and file choosing goes to the FileChooserHelper when one is set.
 */
package com.jalrofen.together.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.util.Pair;

import com.jalrofen.together.HamletApplication;

import java.util.HashSet;
import java.util.Set;

public class FullscreenWebChromeClient extends WebChromeClient {
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView = null;
    private ViewGroup customViewContainer = null;

    private FileChooserHelper fileChooserHelper;

    /**
     * Captured at show time and written back at hide time, so the screen returns to its earlier
     * rotation and bar visibility.
     */
    private int savedOrientation;
    private int savedSystemUiVisibility;
    /**
     * Each pair is (flag, value to restore), and the value is always 0. Restoring calls
     * setFlags(0, flag), which clears only the bits this class turned on.
     */
    private Set<Pair<Integer, Integer>> appliedFlags = new HashSet<>();

    /**
     * Activity seen at show time; the hide path restores that same activity.
     */
    private Activity activity;

    private TitleListener titleListener;

    private WebView webView;

    public FullscreenWebChromeClient(TitleListener titleListener, WebView webView) {
        this.titleListener = titleListener;
        this.webView = webView;
    }

    // 设置 FileChooserHelper
    public void setFileChooserHelper(FileChooserHelper fileChooserHelper) {
        this.fileChooserHelper = fileChooserHelper;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Nothing is shown, so hiding only runs the default handler.
        if (customView == null)
            return;


        if (activity != null) {
            activity.setRequestedOrientation(savedOrientation);
            activity.getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
        }

        if (!appliedFlags.isEmpty()) {
            for (Pair<Integer, Integer> flag : appliedFlags) {
                // setFlags takes (value, mask). For example, (FLAG_KEEP_SCREEN_ON, 0) becomes
                // setFlags(0, FLAG_KEEP_SCREEN_ON) and clears that one bit.
                activity.getWindow().setFlags(flag.second, flag.first);
            }
            appliedFlags.clear();
        }


        // The container is hidden rather than removed, so the next show reuses it.
        customView.setVisibility(View.GONE);

        if (customViewContainer != null && customView != null)
            customViewContainer.removeView(customView);
        if (customViewContainer != null)
            customViewContainer.setVisibility(View.GONE);

        if (customViewCallback != null) {
            // Tells the WebView the custom view is gone so the page can leave its full-screen
            // state.
            customViewCallback.onCustomViewHidden();
        }

        customView = null;

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles containing the page URL, such as a URL reported in place of a real title, are not
        // passed to the title bar.
        if (title != null && !title.contains(view.getUrl())) {
            titleListener.onTitleReceived(title);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        activity = HamletApplication.getInstance().getCurrentActivity();
        // With no live activity the view is not shown and no state is saved.
        if (activity == null || activity.isFinishing())
            return;

        savedOrientation = activity.getRequestedOrientation();
        savedSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        Window window = activity.getWindow();
        // Flags already set are neither recorded nor touched, so hiding never clears a flag the
        // window had before.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
            Pair<Integer, Integer> pair = new Pair(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 0);
            window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            appliedFlags.add(pair);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == 0) {
                Pair<Integer, Integer> pair = new Pair(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 0);
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                appliedFlags.add(pair);
            }
        }


        // A second show while one view is displayed is refused by telling the new view it is
        // already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        if (webView != null) {
            webView.setVisibility(View.GONE);
        }

        // Created once, on first show, over the activity's content view; later shows reuse it.
        if (customViewContainer == null) {
            FrameLayout decorView = (FrameLayout) activity.findViewById(android.R.id.content);
            customViewContainer = new FrameLayout(activity);
            customViewContainer.setBackgroundColor(Color.BLACK);
            decorView.addView(customViewContainer);
        }


        customViewCallback = callback;
        customView = view;
        customViewContainer.addView(view);
        customViewContainer.setVisibility(View.VISIBLE);

        // Hides the status and navigation bars and lets the layout fill the screen. The earlier
        // visibility is restored on hide.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true means this side now owns the callback; the helper answers it with a Uri
        // or null.
        if (fileChooserHelper != null) {
            fileChooserHelper.requestPermissionAndOpenChooser(webView, filePathCallback, fileChooserParams);
            return true;
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);  // 默认处理
    }
}
