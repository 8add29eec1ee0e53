package com.zhpan.indicator.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.indicator.option.IndicatorOptions

/**
 * A page indicator view that follows a ViewPager2: its page count and current page. Subclasses
 * draw the sliders.
 */
open class BaseIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val mIndicatorOptions = IndicatorOptions()

    val pageSize: Int
        get() = mIndicatorOptions.pageSize

    val currentPosition: Int
        get() = mIndicatorOptions.currentPosition

    private var viewPager: ViewPager2? = null

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            mIndicatorOptions.currentPosition = position
            invalidate()
        }
    }

    /**
     * Takes the page count from the pager's adapter (set before this call) and follows its page
     * changes; a second call moves to the new pager.
     */
    fun setupWithViewPager(viewPager: ViewPager2) {
        this.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        this.viewPager = viewPager
        mIndicatorOptions.pageSize = viewPager.adapter?.itemCount ?: 0
        mIndicatorOptions.currentPosition = viewPager.currentItem
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        requestLayout()
        invalidate()
    }
}
