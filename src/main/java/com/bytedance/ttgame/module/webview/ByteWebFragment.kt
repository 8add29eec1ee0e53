/*
 * Hosts a web page in an AgentWeb-managed WebView, with a collapsible title bar, a bottom
 * navigation bar and native back, forward, refresh and close buttons. onViewCreated creates the
 * WebView, publishes it through the companion's shared webView field, connects the chrome and page
 * clients back to this fragment, and starts loading the URL from the arguments. onResume registers
 * the JS bridges against that shared WebView, and onDestroyView unregisters them. Page callbacks
 * update the buttons and title, and query parameters on a handled URL can hide either bar or
 * request an orientation. Rotation and soft-keyboard events resize the bars, toggle full-screen
 * mode and pad the WebView's parent, while page and nav-bar visibility are pushed to the page as
 * JS bridge events.
 */
package com.bytedance.ttgame.module.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.bytedance.common.utility.NetworkUtils
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.js.auth.JSAuthenticateModuleImpl
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.google.android.material.appbar.AppBarLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView

import gsdk.impl.webview.DEFAULT.AbstractTitleBridge
import gsdk.impl.webview.DEFAULT.ActivityStack
import gsdk.impl.webview.DEFAULT.BrowserHost
import gsdk.impl.webview.DEFAULT.ChooseFilePresenterImpl
import gsdk.impl.webview.DEFAULT.DetachedProcessHelper
import gsdk.impl.webview.DEFAULT.GsdkWebViewClient
import gsdk.impl.webview.DEFAULT.KeyboardVisibilityListener
import gsdk.impl.webview.DEFAULT.LayoutObserverHolder
import gsdk.impl.webview.DEFAULT.PageLoadCallback
import gsdk.impl.webview.DEFAULT.ScreenUtils
import gsdk.impl.webview.DEFAULT.SmsCodeSender
import gsdk.impl.webview.DEFAULT.StorageInfo
import gsdk.impl.webview.DEFAULT.BrowserJsCallback
import gsdk.impl.webview.DEFAULT.DefaultTitleBridge
import gsdk.impl.webview.DEFAULT.UrlSafetyChecker
import gsdk.impl.webview.DEFAULT.WebBrowserBridge
import gsdk.impl.webview.DEFAULT.WebPageController
import gsdk.impl.webview.DEFAULT.WebSettingsProvider
import gsdk.impl.webview.DEFAULT.WebViewEventLogger

import kotlinx.android.synthetic.main.gsdk_webview_byte_fragment.*

import org.json.JSONObject

/**
 * Implements the controller, page-load callback and browser-host roles itself, so the chrome
 * client, page client and browser bridge it creates call straight back into this instance.
 */
class ByteWebFragment : Fragment(), View.OnClickListener, WebPageController, PageLoadCallback, BrowserHost {
    /**
     * Assigned in initWebView during onViewCreated; it is null before that, so every use goes
     * through safe calls.
     */
    private var agentWeb: AgentWeb? = null

    @Suppress("DEPRECATION")
    private lateinit var mGChromeClient: GChromeClient
    private var btnBack: ImageView? = null
    private var btnSecondBack: ImageView? = null
    private var btnForward: ImageView? = null

    // JS Bridges
    private var authModule: JSAuthenticateModuleImpl? = null
    /**
     * These bridges are created lazily in registerJsBridges, kept across resumes, and unregistered
     * from the WebView in onDestroyView.
     */
    private var titleBridge: AbstractTitleBridge? = null
    private var browserBridge: WebBrowserBridge? = null
    private var smsSender: SmsCodeSender? = null

    // Tracks soft keyboard show/hide
    private var layoutHolder: LayoutObserverHolder? = null

    /**
     * Natural title-bar height measured once in onViewCreated; hiding the bar sets its height to
     * 0, so this value is what restores it.
     */
    private var titleBarHeight = 0
    /**
     * Starts at -1, which matches no Configuration orientation, so the first configuration change
     * always counts as an orientation change for the nav-bar reset below.
     */
    private var lastOrientation = -1
    /**
     * These two flags hold the visibility the page last requested, not what is on screen; keyboard
     * and rotation handling read them so they never re-show a bar the page hid.
     */
    private var titleBarVisible = true
    private var navBarVisible = true
    /**
     * Bottom padding used instead of the measured keyboard height on one specific device model in
     * landscape.
     */
    private val defaultPadding = 171
    /**
     * Compared against the orientation query parameter and setOrientation's argument.
     */
    private val landscapeValue = "landscape"
    private val portraitValue = "portrait"
    /**
     * For hide_title_bar and hide_nav_bar, "1" hides the bar, "0" shows it, and any other value
     * leaves it unchanged.
     */
    private val hideValue = "1"
    private val showValue = "0"
    /**
     * On every finished load, logs a success event and then refreshes the back and forward buttons
     * from the WebView's current history.
     */
    private val pageClient = object : GsdkWebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.d("gsdk_webview_service", "-----onPageFinished: ")
            try {
                val result = JSONObject()
                result.put("result", 1)
                result.put("error_code", 0)
                result.put("error_msg", "success")
                WebViewEventLogger.reportEvent("webview_loading_result", result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A null view disables both buttons; otherwise each button tracks whether the history
            // has an entry in that direction.
            btnBack?.isEnabled = view != null && view.canGoBack()
            btnForward?.isEnabled = view != null && view.canGoForward()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Passes activity results to the file-chooser presenter attached in onViewCreated, so a file
     * upload started by the page can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mGChromeClient.chooseFilePresenter != null) {
            mGChromeClient.chooseFilePresenter?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back and forward do nothing when the WebView has no entry in that direction; back goes
     * through AgentWeb while forward calls the WebView directly.
     */
    override fun onClick(v: View) {
        if (v == btn_back) {
            if (agentWeb?.webCreator?.webView?.canGoBack() == true) {
                agentWeb?.back()
            }
        } else if (v == btn_forward) {
            if (agentWeb?.webCreator?.webView?.canGoForward() == true) {
                agentWeb?.webCreator?.webView?.goForward()
            }
        } else if (v == btn_refresh) {
            agentWeb?.webCreator?.webView?.reload()
        } else if (v == btn_close) {
            try {
                val params = JSONObject()
                params.put("close_way", "native")
                WebViewEventLogger.reportEvent("webview_close", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Close logs the event and then finishes every activity ActivityStack tracks, whereas
            // the second back button finishes only the hosting activity.
            ActivityStack.getInstance().finishAll()
        } else if (v == btn_second_back) {
            activity?.finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Gives the keyboard observer the new orientation before the bars and padding are changed
        // below.
        layoutHolder?.updateLastSize(newConfig.orientation)

        // Landscape always collapses the title bar and enters full screen; portrait leaves full
        // screen and restores the title height only if the page has not hidden the bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val titleLayout = web_title
            if (titleLayout != null) {
                val params = titleLayout.layoutParams
                params?.height = 0
                titleLayout.layoutParams = params
            }
            enableImmersive()
        } else {
            disableImmersive()
            if (titleBarVisible) {
                val titleLayout = web_title
                if (titleLayout != null) {
                    val params = titleLayout.layoutParams
                    params?.height = titleBarHeight
                    titleLayout.layoutParams = params
                }
            }
            // Clears any keyboard padding added in landscape; if webView or its parent is null the
            // cast throws, and the exception is only logged.
            try {
                val parent = webView?.parent as ViewGroup
                parent.setPadding(0, 0, 0, 0)
            } catch (e: Exception) {
                WebViewService.logService?.d("gsdk_webview_service", "onConfigurationChanged: $e")
            }
        }

        // Runs only when the orientation actually changed: it expands the app bar without
        // animation, moves the nav bar back to 0 and resets its scroll behavior, so a bar scrolled
        // away before rotation reappears.
        if (navBarVisible && newConfig.orientation != lastOrientation) {
            web_title_container.setExpanded(true, false)

            web_bottom.translationY = 0f
            val navLayout = web_bottom
            val navParams = navLayout?.layoutParams
            val behavior = (navParams as CoordinatorLayout.LayoutParams).behavior
            (behavior as BottomNavigationViewBehavior).reset()
        }
        // Saved so the next call can tell whether the orientation really changed.
        lastOrientation = newConfig.orientation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gsdk_webview_byte_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The title bridge callback writes to tv_title, so detaching it stops the bridge from
        // calling into a destroyed fragment.
        titleBridge?.setCallback(null)
    }

    override fun onDestroyView() {
        // Each bridge is unregistered from the same WebView before AgentWeb tears that WebView
        // down.
        val wv = agentWeb?.webCreator?.webView
        if (wv != null) {
            authModule?.let { JsBridgeManager.unregisterJsBridgeWithWebView(it, wv) }
            titleBridge?.let { JsBridgeManager.unregisterJsBridgeWithWebView(it, wv) }
            browserBridge?.let { JsBridgeManager.unregisterJsBridgeWithWebView(it, wv) }
            smsSender?.let { JsBridgeManager.unregisterJsBridgeWithWebView(it, wv) }
        }
        agentWeb?.webLifeCycle?.onDestroy()
        // Clears the shared field only if it still points at this fragment's WebView, so another
        // instance that has since claimed it keeps its reference.
        if (webView === wv) {
            webView = null
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        layoutHolder?.release()
    }

    /**
     * When the cached is_web_share flag is false, this pauses the WebView, tells the page it is
     * invisible and hides the keyboard. When the flag is true, the pause is treated as momentary:
     * the resume path runs at once and the flag is reset, so the next pause behaves normally. The
     * !! throws if no cache service is registered.
     */
    override fun onPause() {
        val cacheService = ModuleManager.getService(ICacheService::class.java)!!
        val isWebShare = cacheService.getBoolean("gsdk_cache_repo", "is_web_share", false)!!
        if (!isWebShare) {
            webView?.onPause()
        }
        super.onPause()
        if (!isWebShare) {
            notifyPageVisible(false)
            hideKeyboard(activity)
        } else {
            // Re-runs this fragment's resume path, which re-registers the bridges and sends
            // view.onPageVisible to the page.
            onResume()
            val uCache = ModuleManager.getService(ICacheService::class.java)!!
            uCache.putBoolean("gsdk_cache_repo", "is_web_share", false)
        }
    }

    override fun onResume() {
        // Points the shared field back at this fragment's WebView before registering bridges and
        // notifying the page, because both of those calls act on that field.
        agentWeb?.webLifeCycle?.onResume()
        if (agentWeb?.webCreator?.webView != null) {
            webView = agentWeb?.webCreator?.webView
        }
        super.onResume()
        registerJsBridges()
        notifyPageVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The chrome client and its listeners are set up first because initWebView hands them to
        // AgentWeb.
        mGChromeClient = GChromeClient()
        mGChromeClient.chooseFilePresenter = ChooseFilePresenterImpl(activity)
        mGChromeClient.chromeListener = this
        pageClient.setPageListener(this)

        btnBack = btn_back
        btnSecondBack = btn_second_back

        // Bundle.getBoolean returns false for a missing key, so the second back button appears
        // only when the launcher passed the flag as true, as openUrl does.
        if (arguments?.getBoolean(WebViewService.K_HAS_BACKSTACK) != null) {
            if (arguments?.getBoolean(WebViewService.K_HAS_BACKSTACK)!!) {
                btnSecondBack?.visibility = View.VISIBLE
            }
        }

        btnForward = btn_forward
        val title = arguments?.getString(WebViewService.K_TITLE)
        tv_title?.text = title
        btn_back?.setOnClickListener(this)
        btn_second_back?.setOnClickListener(this)
        // Both stay disabled until the first onPageFinished reports the history state.
        btn_back?.isEnabled = false
        btn_forward?.setOnClickListener(this)
        btn_forward?.isEnabled = false
        btn_refresh?.setOnClickListener(this)
        btn_close?.setOnClickListener(this)

        // Sizes status_bar_stub to the status bar height so the title bar sits below it.
        ScreenUtils.initStatusBar(activity)
        adjustStatusBar()

        val closeDrawable = resources.getDrawable(R.drawable.gsdk_icon_web_rollback)
        val drawablePadding = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
        val closeIconSize = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is sized
        // to the dimension resource first.
        closeDrawable.setBounds(0, 0, closeIconSize, closeIconSize)
        btn_close?.setCompoundDrawables(closeDrawable, null, null, null)
        btn_close?.compoundDrawablePadding = drawablePadding

        // The new WebView is published through the companion field and delegated to
        // JsBridgeManager before initWebView loads anything into it.
        webView = NestedScrollAgentWebView(activity)
        JsBridgeManager.delegateJavaScriptInterface(webView!!)
        if (WebViewService.isDetachedProcess()) {
            DetachedProcessHelper.getInstance().init(ModuleManager.getAppContext())
        }
        initWebView(view)
        setupKeyboardListener()

        // Measuring with UNSPECIFIED gives the title bar's natural height even before the first
        // layout pass.
        web_title?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val hl = web_title
        if (hl != null) {
            titleBarHeight = hl.measuredHeight
        }
        // A fragment created while already in landscape gets the same collapse and full-screen
        // treatment as a rotation into landscape.
        if (resources.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val tl = web_title
            if (tl != null) {
                val lp = tl.layoutParams
                lp?.height = 0
                tl.layoutParams = lp
            }
            enableImmersive()
        }
        // Bar visibility is sent to the page only at the two ends of its scroll: with height 120,
        // translationY 120 sends visible false, 60 sends nothing, and 0 sends visible true.
        val navParams = web_bottom.layoutParams
        val behavior = (navParams as CoordinatorLayout.LayoutParams).behavior
        (behavior as BottomNavigationViewBehavior).setOnTranslationChangedListener { target, wv ->
            if (target.translationY >= target.height) {
                sendNavBarVisible(false, wv as WebView)
            } else if (target.translationY <= 0) {
                sendNavBarVisible(true, wv as WebView)
            }
        }

        // Applies the initial URL's query options to the bars and orientation; the load itself was
        // already started by go() in initWebView.
        onPageLoaded(webView!!, arguments?.getString(WebViewService.K_URL))
    }

    override fun reload() {
        agentWeb?.webCreator?.webView?.reload()
    }

    /**
     * Returns whether a navigation actually happened, so callers can tell when there was no
     * forward history.
     */
    override fun goForward(): Boolean {
        if (agentWeb?.webCreator?.webView?.canGoForward() == true) {
            agentWeb?.webCreator?.webView?.goForward()
            return true
        } else {
            return false
        }
    }

    /**
     * Returns false without navigating when there is no back history.
     */
    override fun goBack(): Boolean {
        val canBack = agentWeb?.webCreator?.webView?.canGoBack() == true
        if (canBack) {
            agentWeb?.back()
        }
        return canBack
    }

    /**
     * showNavBar and hideNavBar only slide the bar by translation, while setNavBarVisible changes
     * its visibility and the stored flag.
     */
    override fun showNavBar() {
        web_bottom?.translationY = 0f
    }

    override fun hideNavBar() {
        val navBar = web_bottom
        if (navBar != null) {
            // Slides the bar down by its measured height; if the bar has never been measured this
            // is 0 and it stays in place.
            val h = navBar.measuredHeight

            val nb = web_bottom
            nb?.translationY = h.toFloat()
        }
    }

    /**
     * Collapses the bar to zero height rather than marking it GONE, and stores the flag that
     * rotation and keyboard handling check.
     */
    override fun setTitleBarVisible(visible: Boolean) {
        titleBarVisible = visible
        val titleLayout = web_title
        if (titleLayout != null) {
            val lp = titleLayout.layoutParams
            lp?.height = if (visible) titleBarHeight else 0
            titleLayout.layoutParams = lp
        }
    }

    /**
     * A null or empty value is ignored. "portrait" maps to sensor portrait, "landscape" to sensor
     * landscape, and any other non-empty value to free sensor rotation. The orientation is applied
     * only when the host is not one of the two custom-size activities.
     */
    override fun setOrientation(orientation: String?) {
        if (orientation == null || orientation.isEmpty()) {
            return
        }
        if (activity !is CustomByteWebActivity && activity !is CustomMainByteWebActivity) {
            activity?.requestedOrientation =
                if (orientation == portraitValue)
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                else if (orientation == landscapeValue)
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            Log.d("gsdk_webview_service", "activity is not full screen, cannot set orientation")
        }
    }

    private fun sendNavBarVisible(visible: Boolean, wv: WebView) {
        try {
            val visibleObj = JSONObject()
            visibleObj.put("visible", visible)
            // Sent to the page as the view.onNavBarVisible event with a visible field; JSON or
            // bridge errors are printed and ignored.
            JsbridgeEventHelper.sendEvent("view.onNavBarVisible", visibleObj, wv)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPageLoaded(view: WebView, url: String?) {
        WebViewService.logUtil?.i("handleUrl", url)
        if (url == null || url.isEmpty()) {
            WebViewService.logService?.i("gsdk_webview_service", "handleUrl url is null or empty")
            return
        }
        if (url.startsWith("chrome")) {
            return
        }
        val uri = Uri.parse(url)
        // An opaque URI is one whose scheme-specific part does not start with a slash, such as
        // tel:123.
        if (uri.isOpaque || url.startsWith("/data/data") || url.startsWith("file:")) {
            val canBack = agentWeb?.webCreator?.webView?.canGoBack() == true
            if (canBack) {
                agentWeb?.back()
            } else {
                ActivityStack.getInstance().finishAll()
            }
            Toast.makeText(activity, getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        } else {
            val hideTitleBar = uri.getQueryParameter("hide_title_bar")
            if (hideValue == hideTitleBar) {
                setTitleBarVisible(false)
            } else if (showValue == hideTitleBar) {
                setTitleBarVisible(true)
            }

            val hideNavBar = uri.getQueryParameter("hide_nav_bar")
            if (hideValue == hideNavBar) {
                setNavBarVisible(false)
            } else if (showValue == hideNavBar) {
                setNavBarVisible(true)
            }

            val orientation = uri.getQueryParameter("orientation")
            setOrientation(orientation)
        }
    }

    /**
     * Hands the URL to whatever activity handles a browsable ACTION_VIEW intent; startActivity
     * throws ActivityNotFoundException if none exists.
     */
    override fun openBrowser(url: String?) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        startActivity(intent)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        tv_title?.text = title
    }

    protected fun notifyPageVisible(visible: Boolean) {
        // Does nothing when the shared field holds no WebView; otherwise it sends to the WebView
        // that onResume last pointed the field at.
        val currentWebView: WebView = webView ?: return
        try {
            val dataObj = JSONObject()
            dataObj.put("code", "1")
            val eventName = if (visible) "view.onPageVisible" else "view.onPageInvisible"
            JsbridgeEventHelper.sendEvent(eventName, dataObj, currentWebView)
        } catch (e: Exception) {
            // ignore JS bridge notification failure
        }
    }

    /**
     * Checks isFinishing before asking ActivityStack to finish the activity, and returns true only
     * if the activity was not already finishing; it returns false when there is no activity.
     */
    override fun closePage(): Boolean {
        val act = activity ?: return false
        val hasBackStack = act.isFinishing
        ActivityStack.getInstance().finishActivity(act)
        return !hasBackStack
    }

    /**
     * Opens the URL in a new activity of the same family as the current host. Custom-size hosts
     * pass on their window size, window position and scrollbar flags, so the new page opens in the
     * same window geometry.
     */
    override fun openUrl(url: String?, title: String?) {
        var valueFinal = url
        WebViewService.logUtil?.d("openUrl", "is detached process " + WebViewService.isDetachedProcess())
        val intent: Intent
        if (activity is CustomByteWebActivity || activity is CustomMainByteWebActivity) {
            intent = if (activity is CustomByteWebActivity) {
                Intent(activity, CustomByteWebActivity::class.java)
            } else {
                Intent(activity, CustomMainByteWebActivity::class.java)
            }
            val window = activity?.getWindow()
            val attributes = window?.getAttributes()
            // When window attributes are unavailable, width and height fall back to -1, which is
            // the MATCH_PARENT value, and the position falls back to 0.
            val width = attributes?.width ?: -1
            val height = attributes?.height ?: -1
            val x = attributes?.x ?: 0
            val y = attributes?.y ?: 0

            // These are the scrollbar flags that initWebView stored from this fragment's
            // arguments, so the new page inherits them.
            val uCache = ModuleManager.getService(ICacheService::class.java) as ICacheService?
            val horizontalScrollbarHidden = uCache?.getInt("gsdk_cache_repo", "horizontal_scrollbar_hidden", 0) ?: 0

            val vCache = ModuleManager.getService(ICacheService::class.java) as ICacheService?
            val verticalScrollbarHidden = vCache?.getInt("gsdk_cache_repo", "vertical_scrollbar_hidden", 0) ?: 0

            intent.putExtra("customsize_screen", 1)
            intent.putExtra("width", width)
            intent.putExtra("height", height)
            intent.putExtra("x", x)
            intent.putExtra("y", y)
            intent.putExtra("horizontal_scrollbar_hidden", horizontalScrollbarHidden)
            intent.putExtra("vertical_scrollbar_hidden", verticalScrollbarHidden)
        } else if (activity is ByteWebActivity) {
            intent = Intent(activity, ByteWebActivity::class.java)
        } else {
            intent = Intent(activity, MainByteWebActivity::class.java)
        }
        try {
            // Common parameters are added only to URLs UrlSafetyChecker accepts; any failure along
            // the way is logged and the URL is used unchanged.
            if (UrlSafetyChecker.isSafeUrl(url)) {
                val wCache = ModuleManager.getService(IWebViewService::class.java) as IWebViewService?
                val result = wCache?.handleWebSyncAction(activity, 1, "getUrlCommonParams", null)
                // A null result, or one containing error_msg, means the parameters could not be
                // fetched, and the URL stays as given.
                if (result == null || result["error_msg"] != null) {
                    WebViewService.logUtil?.e("addCommonParams", (result?.get("error_msg") ?: "null") as String)
                } else {
                    // Adds the launch source from this fragment's arguments, or an empty string,
                    // to the parameters to append.
                    result["from_source"] = arguments?.getString(WebViewService.E_SRC) ?: ""
                    var newUrl = if (url == null) {
                        StringBuilder("")
                    } else {
                        StringBuilder(url)
                    }

                    val newUrlStr = newUrl.toString()

                    if (newUrlStr.indexOf('?') < 0) {
                        newUrl.append("?")
                    } else {
                        newUrl.append("&")
                    }

                    // Parsed from the URL as it was before the separator was added. Each key is
                    // both collected for appending and passed with this URI to
                    // StorageInfo.removeQueryParam, whose returned builder replaces newUrl.
                    val uri = Uri.parse(newUrlStr)
                    val paramList = ArrayList<Pair<String, String>>()
                    for ((key, value) in result.entries) {
                        paramList.add(
                            Pair<String, String>(
                                key.toString(),
                                value.toString()
                            )
                        )
                        newUrl = StorageInfo.removeQueryParam(uri, newUrl, key.toString())
                    }
                    // The collected pairs are formatted as a UTF-8 query string and appended after
                    // the separator.
                    newUrl.append(NetworkUtils.format(paramList, "UTF-8"))
                    WebViewService.logUtil?.i("addCommonParams", newUrl.toString())
                    valueFinal = newUrl.toString()
                }
            }
        } catch (e: Exception) {
            WebViewService.logUtil?.e("addCommonParams", e.toString())
        }

        intent.putExtra(WebViewService.K_URL, valueFinal)
        intent.putExtra(WebViewService.K_TITLE, title)
        // Makes the opened page show its second back button, which finishes only that page.
        intent.putExtra(WebViewService.K_HAS_BACKSTACK, true)
        activity?.startActivity(intent)
    }

    override fun openUrlScheme(scheme: String?): String {
        var result = "wrong parameter"
        // Only non-http schemes are launched. Clearing the component and selector makes the intent
        // resolve by its data alone. The method returns "success" only when startActivity was
        // called, and "wrong parameter" for null, http(s) or a failed launch.
        if (scheme != null && !scheme.startsWith("http") && !scheme.startsWith("https")) {
            WebViewService.logUtil?.d("openUrlScheme", "处理自定义scheme-->$scheme")
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.setComponent(null)
                intent.setSelector(null)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity?.startActivity(intent)
                result = "success"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Unlike hideNavBar, this removes the bar from layout and records the flag that rotation and
     * keyboard handling consult.
     */
    override fun setNavBarVisible(visible: Boolean) {
        navBarVisible = visible
        web_bottom.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun hideKeyboard(activity: Activity?) {
        // Acts only when some view has focus, and uses this fragment's root view token to hide the
        // keyboard.
        if (activity != null && activity.currentFocus != null) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                view?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    override fun onProgressChanged(progress: Int) {
    }

    private fun adjustStatusBar() {
        val params = status_bar_stub.layoutParams as RelativeLayout.LayoutParams
        val stateBarHeight = ScreenUtils.getStatusBarHeight(activity)
        params.height = stateBarHeight.toInt()
        status_bar_stub.layoutParams = params
    }

    /**
     * Observes the decor view, starting from the current orientation, and toggles the bars and
     * WebView padding as the soft keyboard appears and disappears.
     */
    private fun setupKeyboardListener() {
        layoutHolder = LayoutObserverHolder()
        layoutHolder?.attach(
            activity?.window?.decorView,
            activity?.resources?.configuration?.orientation,
            object : KeyboardVisibilityListener {
                // In landscape, the bars the page allows are set to GONE to free space, and the
                // WebView's parent is padded at the bottom by the keyboard height so content stays
                // above the keyboard. In portrait the bars remain visible.
                override fun onKeyboardShown() {
                    WebViewService.logService?.d("gsdk_webview_service", "keyboard up")
                    if (titleBarVisible) {
                        web_title?.let { tl ->
                            tl.visibility =
                                if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                                    View.GONE else View.VISIBLE
                        }
                    }
                    if (navBarVisible) {
                        web_bottom?.let { bl ->
                            bl.visibility =
                                if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE)
                                    View.GONE else View.VISIBLE
                        }
                    }
                    if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        var keyboardHeight = ScreenUtils.getKeyboardHeight(context)
                        // On that one device model, the fixed defaultPadding replaces the measured
                        // keyboard height.
                        if (isPixel3XL()) {
                            keyboardHeight = defaultPadding
                        }
                        try {
                            val parent = webView?.parent as ViewGroup
                            parent.setPadding(0, 0, 0, keyboardHeight)
                        } catch (e: Exception) {
                            WebViewService.logService?.d("gsdk_webview_service", "onKeyBordUp: $e")
                        }
                    }
                }

                // Restores only the bars the page has not hidden, and clears the padding in either
                // orientation.
                override fun onKeyboardHidden() {
                    WebViewService.logService?.d("gsdk_webview_service", "keyboard down")
                    if (titleBarVisible) {
                        web_title?.let { tl ->
                            tl.visibility = View.VISIBLE
                        }
                    }
                    if (navBarVisible) {
                        web_bottom?.let { bl ->
                            bl.visibility = View.VISIBLE
                        }
                    }
                    try {
                        val parent = webView?.parent as ViewGroup
                        parent.setPadding(0, 0, 0, 0)
                    } catch (e: Exception) {
                        WebViewService.logService?.d("gsdk_webview_service", "onKeyBordDown: $e")
                    }
                }
            }
        )
    }

    private fun isPixel3XL(): Boolean {
        return Build.BRAND == "google" && Build.MODEL == "Pixel 3 XL"
    }

    /**
     * Sets FLAG_FULLSCREEN, applies ScreenUtils' full-screen setup and, on API 28 and above, lets
     * content extend into a display cutout on the short edges.
     */
    private fun enableImmersive() {
        val act = activity
        if (act != null) {
            val attrs = act.window.attributes
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            act.window.attributes = attrs
            ScreenUtils.applyFullScreen(act.window)
            if (Build.VERSION.SDK_INT >= 28) {
                val window = act.window
                val cutoutAttrs = act.window.attributes
                cutoutAttrs.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = cutoutAttrs
            }
        }
    }

    /**
     * Clears only FLAG_FULLSCREEN; the cutout mode and the ScreenUtils setup are left as they
     * were.
     */
    private fun disableImmersive() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Turns on remote WebView debugging only when the core service reports a debug build; the
     * setting is static and applies to every WebView in the process.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun enableWebDebugging() {
        val internalService = ModuleManager.getService(ICoreInternalService::class.java)!!
        if (internalService.isDebug) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }

    /**
     * Applied after AgentWeb has built the WebView, so it is set on top of the settings given to
     * the builder.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun allowMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val wv = agentWeb?.webCreator?.webView
            val settings = wv?.settings
            settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Runs on every resume. Each bridge is created once and then registered again with whichever
     * WebView the shared field currently holds.
     */
    private fun registerJsBridges() {
        if (authModule == null) {
            authModule = JSAuthenticateModuleImpl()
        }
        val wv = webView
        if (wv != null) {
            JsBridgeManager.registerJsBridgeWithWebView(authModule!!, wv)
        }

        if (titleBridge == null) {
            // The callback puts titles requested through the bridge into tv_title.
            titleBridge = object : DefaultTitleBridge() {}
            titleBridge?.setCallback(object : BrowserJsCallback {
                override fun setTitle(title: String?) {
                    tv_title?.text = title
                }
            })
        }
        if (webView != null) {
            JsBridgeManager.registerJsBridgeWithWebView(titleBridge!!, webView!!)
        }

        if (browserBridge == null) {
            browserBridge = WebBrowserBridge(this)
        }
        if (smsSender == null) {
            smsSender = SmsCodeSender()
        }
        if (webView != null) {
            JsBridgeManager.registerJsBridgeWithWebView(browserBridge!!, webView!!)
        }
        if (webView != null) {
            JsBridgeManager.registerJsBridgeWithWebView(smsSender!!, webView!!)
        }
    }

    /**
     * Copies the scrollbar flags from the arguments into the cache so openUrl can pass them on; 0
     * shows a scrollbar and any other value hides it. The WebView is added to web_root at child
     * index 1 with ScrollingViewBehavior so it scrolls beneath the app bar, and go() starts
     * loading the URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(view: View) {
        val faceUrl = arguments?.getString(WebViewService.K_URL)
        val root = view.findViewById<CoordinatorLayout>(R.id.web_root)
        val layoutParams =
            CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        layoutParams.setBehavior(AppBarLayout.ScrollingViewBehavior())

        val horizontalScrollbarHidden = arguments?.getInt("horizontal_scrollbar_hidden", 0) ?: 0
        val verticalScrollbarHidden = arguments?.getInt("vertical_scrollbar_hidden", 0) ?: 0

        (ModuleManager.getService(ICacheService::class.java) as ICacheService?)
            ?.putInt("gsdk_cache_repo", "horizontal_scrollbar_hidden", horizontalScrollbarHidden)
        (ModuleManager.getService(ICacheService::class.java) as ICacheService?)
            ?.putInt("gsdk_cache_repo", "vertical_scrollbar_hidden", verticalScrollbarHidden)
        webView?.setVerticalScrollBarEnabled(verticalScrollbarHidden == 0)
        webView?.setHorizontalScrollBarEnabled(horizontalScrollbarHidden == 0)

        val builder = AgentWeb.with(this)
            .setAgentWebParent(root, 1, layoutParams)
            .useDefaultIndicator()
            .setWebView(webView)
            .setWebViewClient(pageClient)
            .setAgentWebWebSettings(WebSettingsProvider.createSettings())
        // The chrome client assigned in onViewCreated is attached here, which is why onViewCreated
        // sets it up before calling this method.
        agentWeb = builder.setWebChromeClient(mGChromeClient)
            .closeWebViewClientHelper()
            .createAgentWeb()
            .ready()
            .go(faceUrl)

        enableWebDebugging()
        allowMixedContent()
    }

    /**
     * webView is shared by every instance of this fragment and can be written only from inside the
     * class.
     */
    companion object {
        var webView: WebView? = null
            private set

        /**
         * The bundle supplies the URL, title, back-stack flag, source and scrollbar flags read
         * later in the fragment's lifecycle.
         */
        fun newInstance(bundle: Bundle?): ByteWebFragment {
            val fragment = ByteWebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
