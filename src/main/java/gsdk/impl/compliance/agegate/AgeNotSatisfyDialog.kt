/*
 * Builds a full-screen dialog telling the player that they do not meet the age requirement, with
 * the age inserted into the message. The dialog has a single button. When a retry chance exists,
 * that button is relabelled to invite another entry; otherwise it keeps its layout text. A click
 * passes the dialog and the retry flag to the optional callback, which decides between retrying
 * and exiting. The dialog never dismisses itself.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bytedance.ttgame.module.compliance.impl.agegate.R

class AgeNotSatisfyDialog(
    context: Context,
    themeResId: Int
) : BaseAgeGateDialog(context, themeResId) {


    companion object{

        fun create(
            activity: Activity,
            age: Int,
            hasRetryChance: Boolean,
            function: ((dialog: DialogInterface, hasRetryChance: Boolean) -> Unit)?
        ): AgeNotSatisfyDialog {
            val dialog = AgeNotSatisfyDialog(activity, R.style.lifecycle_dialog)
            // If inflation yields null, the bare dialog is returned with no message or click
            // handler.
            val contentView: View =
                LayoutInflater.from(dialog.context)
                    .inflate(R.layout.dialog_age_gate_age_not_satisfy, null) ?: return dialog


            val contentTextView = contentView.findViewById<TextView>(R.id.tv_content)
            contentTextView?.text =
                dialog.context.getString(R.string.gsdk_account_age_gate_age_not_satisfy_content,
                    age.toString())

            if (hasRetryChance) {
                // This looks up `btn_exit`, the same button as below, so one button serves both as
                // retry and as exit. Only its label changes.
                val retryButton = contentView.findViewById<Button>(R.id.btn_exit)
                retryButton?.text =
                    dialog.context.getString(R.string.gsdk_account_age_gate_age_not_satisfy_btn_content_enter_again)
            }

            val exitButton = contentView.findViewById<Button>(R.id.btn_exit)


            // The handler is attached whether or not a retry chance exists, and the callback
            // receives the flag that tells the two cases apart.
            exitButton?.setOnClickListener {
                onExitClick(
                    function,
                    dialog,
                    hasRetryChance, it
                )
            }


            dialog.let {
                it.setContentView(contentView)
                val window = it.window
                val lp = window?.attributes
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Back presses and outside taps are blocked, so the button is the only way out.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }



        /**
         * Does nothing when the callback is null; the clicked view is unused.
         */
        private fun onExitClick(
            function: ((dialog: DialogInterface, hasRetryChance: Boolean) -> Unit)?,
            dialog: AgeNotSatisfyDialog,
            hasRetryChance: Boolean,
            v: View?
        ) {
            function?.let {
                function(dialog, hasRetryChance)
            }
        }
    }

}
