/*
 * Runs the age-gate step where the user taps a date field, picks a year in a nested picker dialog
 * and then continues. The continue button starts disabled and greyed. A year returned from the
 * picker fills the field, enables the button and is kept in selectedYear, which yearPicked
 * exposes. The factory's continue listener is attached before setContentView, which only looks the
 * button up and does not replace that listener. The dialog cannot be cancelled, so continuing is
 * the only exit it offers.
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

class YearSelectDialog(context: Context, themeResId: Int) : BaseAgeGateDialog(context, themeResId) {

    private var dateSelectorView: TextView? = null
    private var confirmButton: Button? = null
    /**
     * Stays 0 until the picker returns a year.
     */
    private var selectedYear = 0

    val yearPicked: Int get() = selectedYear

    override fun setContentView(view: View) {
        view.findViewById<TextView>(R.id.tv_date_selector)?.let {
            dateSelectorView = it
            it.setOnClickListener {
                openYearPicker()
            }
        }
        confirmButton = view.findViewById(R.id.btn_continue)
        // The reset runs each time a content view is set, so a new view starts with the hint and a
        // disabled button.
        showPlaceholder()
        super.setContentView(view)
    }

    private fun openYearPicker() {
        // Passing 0 on the first open keeps the picker on the current year. Later opens preselect
        // the previous choice.
        YearPickerDialog.factory.create(context, selectedYear) { _: DialogInterface, year: Int ->
            showSelectedYear(year)
        }.show()
    }

    // Until a year is chosen the hint is shown and the continue button stays disabled.
    private fun showPlaceholder() {
        dateSelectorView?.apply {
            text = context.getString(R.string.gsdk_account_age_gate_year_select_dialog_date_hint)
            setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
        }
        confirmButton?.apply {
            isEnabled = false
            background = context.resources.getDrawable(R.drawable.shape_enter_game_gray)
            setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
        }
    }

    private fun showSelectedYear(year: Int) {
        dateSelectorView?.apply {
            text = year.toString()
            setTextColor(context.resources.getColor(R.color.gsdk_base_color_222222))
        }
        confirmButton?.apply {
            isEnabled = true
            background = context.resources.getDrawable(R.drawable.select_button_click)
            setTextColor(context.resources.getColor(android.R.color.white))
        }
        selectedYear = year
    }

    companion object {
        @JvmField
        val factory = YearSelectDialogFactory()
    }

    class YearSelectDialogFactory {
        fun create(
            activity: Activity,
            onContinue: ((DialogInterface) -> Unit)?
        ): YearSelectDialog {
            return YearSelectDialog(activity, R.style.lifecycle_dialog).apply {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_age_gate_year_select, null)
                    ?: return this
                view.findViewById<Button>(R.id.btn_continue)?.setOnClickListener {
                    // The button stays disabled until a year is picked, so this callback runs only
                    // after a choice. The dialog is not dismissed here.
                    onContinue?.invoke(this@apply)
                }
                setContentView(view)
                window?.attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
    }
}
