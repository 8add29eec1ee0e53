/*
 * Shows a scrolling list of year strings and reports the chosen year to a caller. The factory
 * inflates the layout, wires OK and cancel, and only then applies the initial year. This order
 * matters because the picker is looked up on the dialog and is found only after its content is
 * set. The list is filled inside the setContentView override, so any content view set on this
 * dialog gets it.
 */
package gsdk.impl.compliance.agegate

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bytedance.ttgame.module.compliance.impl.agegate.R
import com.bytedance.ttgame.module.compliance.impl.agegate.ui.widget.StringScrollPicker
import java.util.Calendar

class YearPickerDialog(context: Context, themeResId: Int) : BaseAgeGateDialog(context, themeResId) {

    // Offers the last 100 years up to the current one, preselecting the current year.
    private fun showYearList(yearPicker: StringScrollPicker?) {
        val yearList = run {
            val current = Calendar.getInstance().get(Calendar.YEAR)
            ageGateYearList(current - 100, current)
        }
        yearPicker?.apply {
            setData(yearList)
            // With the range current minus 100 to current, the list holds 101 entries, and index
            // 100 is the current year.
            setSelectedPosition(data.size - 1)
        }
    }

    override fun setContentView(view: View) {
        showYearList(view.findViewById(R.id.np_year_select))
        super.setContentView(view)
    }

    fun getSelectedYear(): Int {
        val picker = findViewById<StringScrollPicker>(R.id.np_year_select)
        // Yields 0 when the picker is absent or its item is not a number.
        return (picker?.selectedItem as? String)?.toIntOrNull() ?: 0
    }

    fun setSelectedYear(year: Int) {
        // Non-positive years leave the current-year preselection in place, such as the 0 a caller
        // passes before any choice.
        if (year > 0) {
            findViewById<StringScrollPicker>(R.id.np_year_select)
                ?.setCurrentSelectedItem(year.toString())
        }
    }

    private fun ageGateYearList(from: Int, to: Int): List<String> {
        return (from..to).map { it.toString() }.toList()
    }

    companion object {
        @JvmField
        val factory = YearPickerDialogFactory()
    }

    class YearPickerDialogFactory {
        fun create(
            context: Context,
            initYear: Int,
            onOk: ((DialogInterface, Int) -> Unit)?
        ): YearPickerDialog {
            return YearPickerDialog(context, R.style.lifecycle_dialog).apply {
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_year_select, null)
                    ?: return this
                view.findViewById<Button>(R.id.btn_ok)?.setOnClickListener {
                    // OK reports the year and then closes. Cancel closes without calling back.
                    onOk?.invoke(this@apply, getSelectedYear())
                    dismiss()
                }
                view.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
                    this@apply.dismiss()
                }
                setContentView(view)
                window?.attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                setSelectedYear(initYear)
            }
        }
    }
}
