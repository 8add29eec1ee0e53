package gsdk.impl.webview.DEFAULT

import android.view.View
import android.view.ViewTreeObserver

class LayoutObserverHolder {
    var layoutListener: KeyboardLayoutListener? = null
    var treeObserver: ViewTreeObserver? = null
    var lastSize: Int? = 0

    /**
     * Zeroing lastHeight makes the listener take the next layout's height as a new baseline, so a
     * size change is not read as the keyboard.
     */
    fun updateLastSize(size: Int?) {
        if (size != lastSize) {
            layoutListener?.lastHeight = 0
            lastSize = size
        }
    }

    fun release() {
        layoutListener?.clear()
        layoutListener = null
        treeObserver = null
    }

    /**
     * With a null view there is no observer and the listener is never registered.
     */
    fun attach(view: View?, size: Int?, callback: KeyboardVisibilityListener) {
        treeObserver = view?.viewTreeObserver
        lastSize = size
        layoutListener = KeyboardLayoutListener(view, callback).also {
            treeObserver?.addOnGlobalLayoutListener(it)
        }
    }
}
