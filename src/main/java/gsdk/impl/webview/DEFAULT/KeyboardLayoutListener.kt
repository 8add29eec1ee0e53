/*
 * Reports soft keyboard show and hide when the window's visible display height jumps by at least
 * 200 pixels between global layout passes.
 */
package gsdk.impl.webview.DEFAULT

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardLayoutListener(view: View?, listener: KeyboardVisibilityListener?) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private var rootView: View? = view
    private var listener: KeyboardVisibilityListener? = listener
    private val visibleFrame = Rect()
    private var keyboardShown = false
    private val threshold = 200
    var lastHeight = 0

    fun clear() {
        rootView = null
        listener = null
    }

    override fun onGlobalLayout() {
        val mainRect = Rect()
        rootView?.getWindowVisibleDisplayFrame(mainRect)

        // Set once from the first non-empty frame; left and top stay 0, so its size is that
        // frame's right and bottom.
        if (visibleFrame.height() == 0 || visibleFrame.width() == 0) {
            visibleFrame.right = mainRect.right
            visibleFrame.bottom = mainRect.bottom
        }

        val currHeight = mainRect.height()
        // Zero means no baseline: it is set on the first pass, or after
        // LayoutObserverHolder.updateLastSize resets it.
        if (0 == lastHeight) {
            lastHeight = currHeight
        }

        // && binds tighter than ||, so while hidden, a height equal to the reference height or
        // width is skipped. E.g. reference 1080x2340, lastHeight 2340, new height 1500: differs
        // from both, drop of 840 >= 200, so shown.
        if (keyboardShown || currHeight != visibleFrame.height() && currHeight != visibleFrame.width()) {
            if (Math.abs(lastHeight - currHeight) >= threshold) {
                if (lastHeight > currHeight) {
                    keyboardShown = true
                    listener?.onKeyboardShown()
                } else {
                    keyboardShown = false
                    listener?.onKeyboardHidden()
                }
            }
            lastHeight = currHeight
        }
    }
}
