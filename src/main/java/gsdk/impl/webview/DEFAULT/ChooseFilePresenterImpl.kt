package gsdk.impl.webview.DEFAULT

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/**
 * Lets a page's file input pick files through the system picker.
 */
class ChooseFilePresenterImpl(private val activity: Activity?) {
    private var pending: ValueCallback<Array<Uri>>? = null

    fun showFileChooser(callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean {
        if (activity == null || callback == null || params == null) {
            return false
        }
        pending?.onReceiveValue(null)
        pending = callback
        val intent: Intent = params.createIntent()
        return try {
            activity.startActivityForResult(intent, REQUEST_CHOOSE_FILE)
            true
        } catch (e: ActivityNotFoundException) {
            pending = null
            callback.onReceiveValue(null)
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CHOOSE_FILE) {
            return
        }
        pending?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        pending = null
    }

    companion object {
        const val REQUEST_CHOOSE_FILE = 0x4c1
    }
}
