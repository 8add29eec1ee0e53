/*
 * Shows a non-cancelable dialog with a tip message and a confirm button, and calls callback once
 * the dialog is dismissed. Confirm only dismisses. The callback is tied to the dismiss listener,
 * so it also runs when dismiss is called from outside the dialog.
 */
package gsdk.impl.account.DEFAULT

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.ttgame.account.R
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.sdk.module.skin.SkinManager

class QrcodeExceptionDialog(ctx: Context, private val tipText: String?, private val callback: () -> Unit) : Dialog(ctx) {
    val hostContext: Context = ctx

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.dialog_qrcode_exception)
        if (isCnFlavor()) {
            SkinManager.registerDialogView(hostContext, window?.decorView, R.id.qrcode_dialog)
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // A null tipText leaves the tip view empty.
        findViewById<TextView>(R.id.tv_tip).text = tipText
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onConfirmClick(it)
        }
        // The listener is set in onCreate, so it is active only once the dialog has been shown.
        setOnDismissListener {
            onDismissed(it)
        }
    }

    private fun onConfirmClick(view: View) {
        dismiss()
    }

    private fun onDismissed(di: DialogInterface) {
        callback()
    }
}
