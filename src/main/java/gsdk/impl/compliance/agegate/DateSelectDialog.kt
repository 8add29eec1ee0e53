/*
 * Shows a full-screen dialog in which the player picks a birth date before continuing. `create`
 * attaches the continue handler and then calls the overridden `setContentView`. That override
 * captures the date label and the continue button, and resets both to the hint text and a disabled
 * grey state. Tapping the label opens a system date picker. Choosing a date formats it into the
 * label, enables the button and stores the time in `selectedTime`, which the continue callback can
 * then read from the dialog.
 */
package gsdk.impl.compliance.agegate

import android.app.Activity
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import com.bytedance.ttgame.module.compliance.impl.agegate.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateSelectDialog(
    context: Context,
    themeResId: Int
) : BaseAgeGateDialog(context, themeResId) {

    /**
     * Epoch milliseconds of the chosen date. It is zero or less until a date is picked, and only
     * `applyDate` changes it.
     */
    var selectedTime:Long=0
        private set

    private var dateSelector: TextView? = null
    private var continueButton: Button? = null


    private fun showDatePicker() {

        val calendar = Calendar.getInstance(Locale.getDefault())
        val listener = OnDateSetListener { picker, year, month, dayOfMonth ->
            onDateSet(calendar, this, picker, year, month, dayOfMonth)
        }


        // With no selection, the picker starts at the current date; otherwise it starts at the
        // previous choice. Indexes 1, 2 and 5 are `Calendar.YEAR`, `MONTH` and `DAY_OF_MONTH`.
        val datePicker =
            if(selectedTime<=0){
                calendar.time = Date()
                DatePickerDialog(context, 5, listener, calendar[1], calendar[2], calendar[5])
            }else{
                calendar.time = Date(selectedTime)
                DatePickerDialog(context, 5, listener, calendar[1], calendar[2], calendar[5])
            }

        val datePickerWindow:Window? = datePicker.window
        // Clears the dim flag so the picker does not darken the dialog beneath it.
        datePickerWindow?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        datePicker.show()
    }

    private fun onDateSet(
        cal: Calendar,
        selector: DateSelectDialog,
        view: DatePicker,
        year: Int,
        month: Int,
        day: Int
    ) {
        // Sets the date and zeroes the hour, minute and second; milliseconds keep whatever the
        // calendar held. `month` arrives zero-based, so March arrives as 2.
        cal[year, month, day, 0, 0] = 0
        selector.applyDate(cal.time)
    }


    /**
     * Formats the date as month-day-year (for example `03-05-` followed by the four-digit year)
     * and turns the label and button to their active look. The time is stored last.
     */
    private fun applyDate(date: Date) {
        val sdf = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
        dateSelector?.text = sdf.format(date)
        dateSelector?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_222222))

        continueButton?.setEnabled(true)
        continueButton?.setBackground(context.resources.getDrawable(R.drawable.select_button_click))
        continueButton?.setTextColor(context.resources.getColor(android.R.color.white))

        selectedTime = date.time
    }



    /**
     * Restores the hint text and disables the continue button, so a click cannot proceed before a
     * date is chosen.
     */
    private fun resetSelection() {
        dateSelector?.text =
            context.getString(R.string.gsdk_account_age_gate_date_select_dialog_date_hint)
        dateSelector?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
        continueButton?.setEnabled(false)
        continueButton?.setBackground(context.resources.getDrawable(R.drawable.shape_enter_game_gray))
        continueButton?.setTextColor(context.resources.getColor(R.color.gsdk_base_color_666666))
    }

    /**
     * Both views must be captured before the super call, and this method must be used, otherwise
     * the selector never opens the picker and the button is never reset.
     */
    override fun setContentView(contentView: View) {
        setDateSelector(contentView.findViewById(R.id.tv_date_selector))
        setContinueButton(contentView.findViewById(R.id.btn_continue))
        super.setContentView(contentView)
    }

    /**
     * `resetSelection` runs even when the button is null; the label is reset too if it was already
     * captured.
     */
    private fun setContinueButton(buttonView: Button?) {
        this.continueButton = buttonView
        resetSelection()
    }


    private fun setDateSelector(dateSelector: TextView?) {
        // A missing label leaves the selector unwired, so no date can be picked.
        if (dateSelector == null) {
            return
        }
        this.dateSelector = dateSelector
        dateSelector.setOnClickListener { v-> onDateSelectorClick(this, v) }
    }





    companion object{
        private fun onDateSelectorClick(
            dateSelectDialog: DateSelectDialog,
            it: View
        ) {
            dateSelectDialog.showDatePicker()
        }

        /**
         * The continue handler only fires once `applyDate` has enabled the button. Back presses
         * and outside taps are blocked, and a null inflation returns the bare dialog.
         */
        fun create(
            activity: Activity,
            function: ((DialogInterface) -> Unit)?
        ): DateSelectDialog {
            val dialog = DateSelectDialog(activity, R.style.lifecycle_dialog)
            val contentView: View = LayoutInflater.from(dialog.context)
                .inflate(R.layout.dialog_age_gate_date_select, null) ?: return dialog

            val continueButton = contentView.findViewById<Button>(R.id.btn_continue)

            continueButton?.setOnClickListener {
                onContinueClick(function, dialog,it)
            }


            dialog.let {
                it.setContentView(contentView)
                val window = it.window
                val lp = window?.attributes
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

        /**
         * Does nothing when the callback is null. Otherwise it passes the dialog, so the caller
         * can read `selectedTime`.
         */
        private fun onContinueClick(
            function: ((DialogInterface) -> Unit)?,
            dialog: DateSelectDialog,
            it: View?
        ) {
            function?.let {
                function(dialog)
            }
        }
    }
}
