package gsdk.impl.webview.DEFAULT

/**
 * The browser page as the bridge drives it; each call goes to the page's own controller method.
 */
interface BrowserHost : WebPageController {
    fun close() {
        closePage()
    }

    fun open(url: String?, title: String?) = openUrl(url, title)

    fun openInBrowser(url: String?) = openBrowser(url)

    fun setNavBarEnabled(enable: Boolean) = setNavBarVisible(enable)

    fun setTitleBarEnabled(enable: Boolean) = setTitleBarVisible(enable)
}
