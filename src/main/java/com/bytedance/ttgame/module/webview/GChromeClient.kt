package com.bytedance.ttgame.module.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import gsdk.impl.webview.DEFAULT.ChooseFilePresenterImpl
import gsdk.impl.webview.DEFAULT.WebPageController

/**
 * Passes the page's title and progress to the page screen and its file choosing to the presenter.
 */
class GChromeClient : WebChromeClient() {
    var chooseFilePresenter: ChooseFilePresenterImpl? = null
    var chromeListener: WebPageController? = null

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        chromeListener?.onReceivedTitle(view, title)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        chromeListener?.onProgressChanged(newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val presenter = chooseFilePresenter ?: return false
        return presenter.showFileChooser(filePathCallback, fileChooserParams)
    }
}
