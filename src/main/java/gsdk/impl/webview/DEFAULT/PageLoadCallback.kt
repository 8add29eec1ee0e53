/*
 * Single-method callback given the loaded WebView and its title, which may be null.
 */
package gsdk.impl.webview.DEFAULT

import android.webkit.WebView

fun interface PageLoadCallback {
    fun onPageLoaded(view: WebView, title: String?)
}
