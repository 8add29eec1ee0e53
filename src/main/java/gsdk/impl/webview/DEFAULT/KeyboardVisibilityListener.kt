package gsdk.impl.webview.DEFAULT

/**
 * Told when the soft keyboard shows or hides.
 */
interface KeyboardVisibilityListener {
    fun onKeyboardShown()

    fun onKeyboardHidden()
}
