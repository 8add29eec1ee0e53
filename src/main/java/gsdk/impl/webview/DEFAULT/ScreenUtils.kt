package gsdk.impl.webview.DEFAULT

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Status bar, keyboard and full-screen helpers for the web pages.
 */
object ScreenUtils {
    /**
     * Lets the page draw under a transparent status bar.
     */
    @JvmStatic
    fun initStatusBar(activity: Activity?) {
        val window = activity?.window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            @Suppress("DEPRECATION")
            window.statusBarColor = android.graphics.Color.TRANSPARENT
        }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Float {
        val resources = context?.resources ?: return 0f
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id).toFloat() else 0f
    }

    /**
     * The screen height the keyboard covers now (0 when it is down).
     */
    @JvmStatic
    fun getKeyboardHeight(context: Context?): Int {
        val activity = context as? Activity ?: return 0
        val rect = Rect()
        val decorView = activity.window.decorView
        decorView.getWindowVisibleDisplayFrame(rect)
        return (decorView.rootView.height - rect.bottom).coerceAtLeast(0)
    }

    @JvmStatic
    fun applyFullScreen(window: Window?) {
        @Suppress("DEPRECATION")
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }
}
