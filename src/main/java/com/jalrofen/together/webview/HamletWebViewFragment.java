/*
 * Fragment hosting a web page with a title bar, back button and a bottom-sheet menu. launchPage
 * puts the URL, a title flag and an optional page type into arguments and opens a new instance
 * through FragmentNavigator. onViewCreated registers the fragment in WebViewFragmentStack and
 * binds the views. It then sets up the WebView with its settings, JS bridge, JsBridgeWebViewClient
 * and a FullscreenWebChromeClient carrying a FileChooserHelper, and loads the argument URL.
 * Activity and permission results are forwarded so the file-chooser flow can finish. onDestroy
 * unregisters the fragment and destroys the WebView.
 */
package com.jalrofen.together.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kakao.usermgmt.R;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.fragment.BaseFragment;
import com.jalrofen.together.game.menu.NavigationUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.PermissionUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;

public class HamletWebViewFragment extends BaseFragment implements View.OnClickListener {

    private ImageView menuButton, moreButton;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Bound again each time the bottom sheet is inflated, so they always point at the latest
     * sheet.
     */
    private ImageView firstOptionButton, secondOptionButton, thirdOptionButton, fourthOptionButton, closeButton;
    /**
     * Set from the "page_first_type" argument, with an empty string when absent. It is reported as
     * this page's module.
     */
    private String firstPageType;


    /**
     * Runs on each freshly inflated sheet and routes all five buttons to onClick.
     */
    private void initBottomSheetViews(View view) {
        firstOptionButton = view.findViewById(R.id.option1);
        secondOptionButton = view.findViewById(R.id.option2);
        thirdOptionButton = view.findViewById(R.id.option3);
        fourthOptionButton = view.findViewById(R.id.option4);
        closeButton = view.findViewById(R.id.collapse);

        closeButton.setOnClickListener(this);
        firstOptionButton.setOnClickListener(this);
        secondOptionButton.setOnClickListener(this);
        thirdOptionButton.setOnClickListener(this);
        fourthOptionButton.setOnClickListener(this);
    }

    private WebViewClient webViewClient;
    private FullscreenWebChromeClient chromeClient;
    private WebView webView;
    private TextView titleView;
    private FileChooserHelper fileChooserHelper;


    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        // JavaScript is needed by the bridge. Wide viewport with overview mode fits the page to
        // the screen width. DOM storage and databases keep web storage.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    private void initWebView() {
        configureWebSettings();
        // The bridge is attached before the clients are set and before any URL loads, so the first
        // page can already reach HamletWebBridgeModule.
        JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView);
        JsBridgeManager.INSTANCE.registerJsBridgeWithWebView(new HamletWebBridgeModule(), webView);
        webViewClient = new JsBridgeWebViewClient();
        webView.setWebViewClient(webViewClient);
        // Writes into titleView, which onViewCreated assigns before calling initWebView.
        chromeClient = new FullscreenWebChromeClient(new TitleListener() {
            @Override
            public void onTitleReceived(String title) {
                titleView.setText(title);
            }
        }, webView);
        // Bound to this fragment so the picker's result comes back to this fragment's
        // onActivityResult.
        fileChooserHelper = new FileChooserHelper(this);
        chromeClient.setFileChooserHelper(fileChooserHelper);
        webView.setWebChromeClient(chromeClient);
    }

    private boolean isValidUrl(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        targetUrl = targetUrl.trim();
        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }

        if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
            return false;
        }
        if (targetUrl.startsWith("http://")) {
            String target = targetUrl.substring(7);
            if (target.isEmpty()) {
                return false;
            }
        }
        if (targetUrl.startsWith("https://")) {
            String target = targetUrl.substring(8);
            if (target.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String getPageModule() {
        return firstPageType;
    }

    public static void openJsDebugPage() {
        // Only when HamletEnvironment.isBoeEnabled is true. Opens the base URL plus "jsb-debug"
        // with a title and no page type.
        if (HamletEnvironment.isBoeEnabled()) {
            String url = HamletEnvironment.currentEnv.getBaseUrl() + "jsb-debug";
            launchPage(url, true, null);
        }
    }

    public static void openUrl(@NonNull String url, boolean needTitle) {
        // Tags the new page with the first type of the page currently shown, as reported by
        // PageMonitor.
        launchPage(url, needTitle, PageMonitor.getInstance().getCurrentPageFirstType());
    }

    public static void launchPage(@NonNull String url, boolean needTitle, String pageFirstType) {
        Bundle args = new Bundle();
        args.putString(Constants.urlKey, url);
        args.putBoolean("intent_need_title", needTitle);
        // Stored only when non-empty; otherwise onViewCreated reads the "" default.
        if (!TextUtils.isEmpty(pageFirstType))
            args.putString("page_first_type", pageFirstType);
        Fragment fragment = new HamletWebViewFragment();
        fragment.setArguments(args);
        FragmentNavigator.openFragmentInHost(fragment, args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until initWebView has run.
        if (fileChooserHelper != null) {  // 确保 fileChooserHelper 已初始化
            fileChooserHelper.handleChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by view id. Back uses NavigationUtil. "More" builds and shows a new sheet on
        // each tap. The four options show a network-error toast. Collapse dismisses the most
        // recent sheet.
        if (id == R.id.title_back) {
            // 如果返回按钮
            NavigationUtil.goBack(this);
        } else if (id == R.id.more_button) {
            // 如果更多按钮
            bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.CustomBottomSheetDialog);
            // Opens fully expanded with no background dim.
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.getWindow().setWindowAnimations(R.style.CustomBottomSheetAnimation);
            bottomSheetDialog.getWindow().setDimAmount(0.0f);
            View bottomSheetView = LayoutInflater.from(getContext()).inflate(R.layout.activity_webview_sheet_layout, null);
            initBottomSheetViews(bottomSheetView);
            bottomSheetDialog.setContentView(bottomSheetView);
            bottomSheetDialog.show();
        } else if (id == R.id.option1) {
            // 如果选项1按钮
            ToastUtil.showNetworkError(requireContext());
        } else if (id == R.id.option2) {
            // 如果选项2按钮
            ToastUtil.showNetworkError(requireContext());
        } else if (id ==  R.id.option3) {
            // 如果选项3按钮
            ToastUtil.showNetworkError(requireContext());
        } else if (id == R.id.option4) {
            // 如果选项4按钮
            ToastUtil.showNetworkError(requireContext());
        } else if (id == R.id.collapse) {
            // 如果关闭按钮
            bottomSheetDialog.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_webview_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onViewCreated.
        WebViewFragmentStack.removeFragment(this);
        if (webView != null) {
            // Releases the WebView's resources. Nulling the field makes a later loadUrl do
            // nothing.
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing through a fragment transaction does not call onPause or onResume, so
        // the WebView is paused and resumed here, but only while the fragment is resumed.
        if (isResumed()) {
            if (hidden) {
                webView.onPause();
            } else {
                webView.onResume();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of permission requests made for this fragment, such as the file chooser's, are
        // passed to PermissionUtil.
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebViewFragmentStack.pushFragment(this);
        titleView = view.findViewById(R.id.title_name);
        webView = view.findViewById(R.id.webview);
        menuButton = view.findViewById(R.id.title_back);
        moreButton = view.findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        initWebView();
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean needTitle = arguments.getBoolean("intent_need_title");
            // A false or missing "intent_need_title" hides the title view.
            if (!needTitle) {
                titleView.setVisibility(View.GONE);
                titleView.setTypeface(TypefaceUtil.getSemiboldTypeface());
            }
            firstPageType = arguments.getString("page_first_type", "");
            String pageName = arguments.getString("page_name", "");
            // A missing URL gives null, which isValidUrl rejects, so nothing loads.
            loadUrl(arguments.getString(Constants.urlKey));
        }
    }

    public void loadUrl(String url) {
        if (!isValidUrl(url)) {
            return;
        }
        if (webView != null) {
            // Only the large-font URL switches text to LARGEST. The setting stays on this WebView
            // for later loads.
            if (url.equals(HamletEnvironment.currentEnv.getLargeFontUrl())) {
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            }
            webView.loadUrl(url);
        }
    }
}
