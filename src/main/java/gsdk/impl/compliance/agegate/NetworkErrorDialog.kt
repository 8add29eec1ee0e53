/*
 * Builds a full-screen dialog for age-gate network failures that cannot be dismissed. Its only way
 * out is the try-again button, whose action the caller supplies.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.bytedance.ttgame.module.compliance.impl.agegate.R

class NetworkErrorDialog(context: Context, themeResId: Int) : BaseAgeGateDialog(context, themeResId) {

    companion object {
        @JvmField
        val factory = NetworkErrorDialogFactory()
    }

    class NetworkErrorDialogFactory {
        fun create(
            activity: Activity,
            onTryAgain: ((DialogInterface) -> Unit)?
        ): NetworkErrorDialog {
            return NetworkErrorDialog(activity, R.style.lifecycle_dialog).apply {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_age_gate_network_error, null)
                    ?: return this
                view.findViewById<Button>(R.id.btn_try_again)?.setOnClickListener {
                    // The dialog does not dismiss itself here. The callback receives it and
                    // decides whether to close it.
                    onTryAgain?.invoke(this@apply)
                }
                setContentView(view)
                window?.attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                // Back presses and outside touches cannot close it, so the user must retry.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
    }
}
