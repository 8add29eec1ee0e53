package com.zhpan.indicator

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.indicator.base.BaseIndicatorView
import com.zhpan.indicator.util.IndicatorUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseIndicatorViewTest {

    @Test
    fun followsThePagerItIsSetUpWith() {
        val context = RuntimeEnvironment.getApplication()
        val pager = ViewPager2(context)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 3
        }
        val indicator = BaseIndicatorView(context)
        indicator.setupWithViewPager(pager)
        assertEquals(3, indicator.pageSize)
        pager.setCurrentItem(2, false)
        assertEquals(2, indicator.currentPosition)

        indicator.mIndicatorOptions.sliderWidth = 10f
        indicator.mIndicatorOptions.sliderGap = 4f
        assertEquals(14f * 2 + 3f, IndicatorUtils.getIndicatorX(indicator.mIndicatorOptions, 6f, 2))
    }
}
