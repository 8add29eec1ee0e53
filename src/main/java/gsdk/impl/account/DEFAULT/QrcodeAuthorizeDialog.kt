/*
 * Shows a full-screen confirmation dialog and reports the user's choice through callback: true for
 * authorize, false for close or cancel. onCreate inflates the layout, makes the window transparent
 * and edge to edge, and hides the system bars. On Android P and later it also lets content extend
 * into the display cutout. Each button handler calls callback before dismiss, so the callback runs
 * while the dialog is still showing.
 */
package gsdk.impl.account.DEFAULT

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.sdk.module.skin.SkinManager

class QrcodeAuthorizeDialog(ctx: Context, private val callback: (Boolean) -> Unit) : Dialog(ctx, R.style.nbdialog_style) {

    /**
     * Keeps the constructor context so SkinManager can be given it after construction.
     */
    val hostContext: Context = ctx

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_authorize_qrcode)
        // Removes the decor view's default padding, so the MATCH_PARENT layout below really
        // reaches the screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.decorView?.run {
            // The first pass uses plain IMMERSIVE; the listener below switches to IMMERSIVE_STICKY
            // and adds the layout flags.
            systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window?.attributes?.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                // Writing the attributes back is what applies the cutout mode; changing the
                // returned object alone does not update the window.
                window?.attributes = this
            }
        }
        // Re-apply immersive fullscreen whenever the system bars change visibility
        window?.decorView?.setOnSystemUiVisibilityChangeListener {
            // When the user reveals the bars, the visibility change fires and these flags hide
            // them again, so the dialog stays full screen.
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        // Skinning is registered only for the CN flavor, keyed on the qrcode_dialog root id.
        if (isCnFlavor()) {
                SkinManager.registerDialogView(hostContext, window?.decorView, R.id.qrcode_dialog)
        }
        // With outside touches and back press both disabled, the dialog closes through one of its
        // three buttons, and each of them calls callback first.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }
        findViewById<TextView>(R.id.tv_cancel_auth).setOnClickListener {
            onCancelClick(it)
        }
        findViewById<TextView>(R.id.tv_authorize).setOnClickListener {
            onAuthorizeClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        callback(false)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        callback(false)
        dismiss()
    }

    private fun onAuthorizeClick(view: View) {
        callback(true)
        dismiss()
    }
}
