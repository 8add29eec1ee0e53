/*
 * Builds a full-screen age-confirmation dialog with two buttons, and the given age is inserted
 * into the label of each one. `create` inflates the layout, labels both buttons, wires their
 * clicks and then installs the content. Both buttons report through the one optional callback:
 * `true` from the over-age button and `false` from the below-age one. The dialog does not dismiss
 * itself; the callback receives it and decides what happens next.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bytedance.ttgame.module.compliance.impl.agegate.R

class AgeConfirmDialog(
    context: Context,
    themeResId: Int
) : BaseAgeGateDialog(context, themeResId) {


    companion object{
        fun create(
            activity: Activity,
            age: Int,
            function: ((dialog: DialogInterface, isOverAge: Boolean) -> Unit)?
        ): AgeConfirmDialog {

            val dialog = AgeConfirmDialog(activity, R.style.lifecycle_dialog)
            // If inflation yields null, the bare dialog is returned with no content, labels or
            // click handlers.
            val contentView: View = LayoutInflater.from(dialog.context)
                .inflate(R.layout.dialog_age_gate_age_confirm, null) ?: return dialog


            val overAgeButton = contentView.findViewById<Button>(R.id.btn_over_age)
            overAgeButton?.text = dialog.context.getString(
                R.string.gsdk_account_age_gate_age_confirm_dialog_btn_over_age,
                age.toString()
            )

            val belowAgeButton = contentView.findViewById<Button>(R.id.btn_below_age)
            belowAgeButton?.text = dialog.context.getString(
                R.string.gsdk_account_age_gate_age_confirm_dialog_btn_below_age,
                age.toString()
            )


            overAgeButton?.setOnClickListener {
                onOverAgeClick(function, dialog,it)
            }

            belowAgeButton?.setOnClickListener {
                onBelowAgeClick(function, dialog,it)
            }

            // The window attributes are set to match the parent in both directions, so the dialog
            // covers the screen.
            dialog.let {
                it.setContentView(contentView)
                val window = it.window
                val lp = window?.attributes
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Back presses and outside taps cannot close it, so the two buttons are the only way
            // out.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }



        /**
         * Reports `true` to the callback. When the callback is null the click does nothing, and
         * the clicked view is ignored.
         */
        private fun onOverAgeClick(
            function: ((dialog: DialogInterface, isOverAge: Boolean) -> Unit)?,
            dialog: AgeConfirmDialog,
            it: View?
        ) {
            function?.let {
                it(dialog, true)
            }
        }

        /**
         * Same as the over-age handler, but it reports `false`.
         */
        private fun onBelowAgeClick(
            function: ((dialog: DialogInterface, isOverAge: Boolean) -> Unit)?,
            dialog: AgeConfirmDialog,
            it: View?
        ) {
            function?.let {
                it(dialog, false)
            }

        }
    }


}
