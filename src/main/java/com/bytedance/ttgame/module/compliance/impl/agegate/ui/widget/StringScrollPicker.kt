package com.bytedance.ttgame.module.compliance.impl.agegate.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A wheel that scrolls through a list of strings.
 */
class StringScrollPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    var data: List<String> = emptyList()
        private set

    fun setData(list: List<String>) {
        data = list
        displayedValues = null
        minValue = 0
        maxValue = maxOf(0, list.size - 1)
        displayedValues = if (list.isEmpty()) null else list.toTypedArray()
        wrapSelectorWheel = false
    }

    fun setSelectedPosition(position: Int) {
        if (position in data.indices) {
            value = position
        }
    }

    val selectedItem: String?
        get() = data.getOrNull(value)

    fun setCurrentSelectedItem(item: String) {
        setSelectedPosition(data.indexOf(item))
    }
}
