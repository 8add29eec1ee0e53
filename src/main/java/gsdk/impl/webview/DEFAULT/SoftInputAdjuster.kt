package gsdk.impl.webview.DEFAULT

import android.app.Activity
import android.view.WindowManager

/**
 * Lets the page resize when the soft keyboard shows, so focused inputs stay visible.
 */
object SoftInputAdjuster {
    @JvmStatic
    fun install(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
