/*
 * Keeps at most one KeyboardLayoutListener registered on a view's ViewTreeObserver: attach
 * releases the previous one before registering a new one, and release unregisters and clears it.
 */
package gsdk.impl.webview.DEFAULT

import android.view.View
import android.view.ViewTreeObserver

class LayoutObserverHolder {
    var layoutListener: KeyboardLayoutListener? = null
    var treeObserver: ViewTreeObserver? = null
    var lastSize: Int? = 0
    private var view: View? = null

    /**
     * On a size change, lastHeight 0 makes the listener take a new baseline at its next layout
     * pass instead of reporting the jump.
     */
    fun updateLastSize(size: Int?) {
        if (size != lastSize) {
            layoutListener?.lastHeight = 0
            lastSize = size
        }
    }

    fun release() {
        layoutListener?.let { listener ->
            // Asks the view: an observer taken before it was attached is merged into the window's
            // one and is no longer alive.
            view?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(listener)
        }
        layoutListener?.clear()
        layoutListener = null
        treeObserver = null
        view = null
    }

    fun attach(view: View?, size: Int?, callback: KeyboardVisibilityListener) {
        release()
        this.view = view
        treeObserver = view?.viewTreeObserver
        // Stored directly rather than through updateLastSize, since the new listener starts with
        // no baseline anyway.
        lastSize = size
        layoutListener = KeyboardLayoutListener(view, callback).also {
            treeObserver?.addOnGlobalLayoutListener(it)
        }
    }
}
