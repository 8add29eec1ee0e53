package gsdk.impl.webview.DEFAULT

import android.webkit.WebView

/**
 * What a web page screen can do: navigate, show or hide its bars, open links, and follow the page's
 * title and progress.
 */
interface WebPageController {
    fun reload()

    fun goForward(): Boolean

    fun goBack(): Boolean

    fun showNavBar()

    fun hideNavBar()

    fun setTitleBarVisible(visible: Boolean)

    fun setNavBarVisible(visible: Boolean)

    fun setOrientation(orientation: String?)

    fun openBrowser(url: String?)

    fun openUrl(url: String?, title: String?)

    fun openUrlScheme(scheme: String?): String

    fun closePage(): Boolean

    fun onReceivedTitle(view: WebView?, title: String?)

    fun onProgressChanged(progress: Int)
}
