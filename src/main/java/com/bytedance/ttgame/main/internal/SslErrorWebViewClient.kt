/*
 * Responds to WebView SSL certificate errors using two flags from the cached gsdk_middleware
 * config object: webview_ssl_error_show_toast, which defaults to true, and
 * webview_ssl_error_proceed, which defaults to false. When the toast flag is on, a toast is shown
 * and the load is cancelled, unless the proceed flag is also on; in that case a continue/cancel
 * dialog decides. When the toast flag is off, the dialog is always shown. The dialog's buttons
 * route to proceedSslError and cancelSslError, which resolve the handler.
 */
package com.bytedance.ttgame.main.internal

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.bytedance.ttgame.framework.module.util.CustomToast
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.just.agentweb.WebViewClient

class SslErrorWebViewClient : WebViewClient() {

    /**
     * This is the positive-button action, which tells the WebView to keep loading despite the
     * certificate error.
     */
    private fun proceedSslError(handler: SslErrorHandler, dialog: DialogInterface?, which: Int) {
        handler.proceed()
    }

    /**
     * This is the negative-button action, which stops the load.
     */
    private fun cancelSslError(handler: SslErrorHandler, dialog: DialogInterface?, which: Int) {
        handler.cancel()
    }

    /**
     * Example: if there is no ICacheService or no cached object, ifShowToast stays true and
     * ifProceed stays false, so the user sees the toast and the load is cancelled. If show_toast
     * is false in the config, the code goes straight to the dialog whatever the proceed flag says.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
        var ifShowToast = true
        val json = ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
        if (json != null) {
            ifShowToast = json.optBoolean("webview_ssl_error_show_toast", true)
        }

        if (ifShowToast) {
            CustomToast.showToast(view.context.applicationContext, "notification error ssl cert invalid")

            // Only load past an invalid certificate when the remote config explicitly allows it
            var ifProceed = false
            // The same cached object is fetched again rather than reused; this json shadows the
            // outer one and reads a different key.
            val json = ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
            if (json != null) {
                ifProceed = json.optBoolean("webview_ssl_error_proceed", false)
            }
            if (ifProceed) {
                AlertDialog.Builder(view.context)
                    .setMessage("notification error ssl cert invalid")
                    .setPositiveButton("continue") { dialog, which -> proceedSslError(handler, dialog, which) }
                    .setNegativeButton("cancel") { dialog, which -> cancelSslError(handler, dialog, which) }
                    .create()
                    .show()
            } else {
                handler.cancel()
            }
        } else {
            val alertDialog = AlertDialog.Builder(view.context)
                .setMessage("notification error ssl cert invalid")
                .setPositiveButton("continue") { dialog, which -> proceedSslError(handler, dialog, which) }
                .setNegativeButton("cancel") { dialog, which -> cancelSslError(handler, dialog, which) }
                .create()
            alertDialog.show()
        }
    }
}
