/*
 * Wraps a child view in a FrameLayout that, on each intercepted touch event, decides whether the
 * nearest ViewPager2 ancestor may take the gesture. On DOWN it forbids all parents from
 * intercepting; on MOVE it hands interception back once the finger has travelled mainly along the
 * pager's own orientation; UP or CANCEL clears that hand-off. It never intercepts by itself and
 * returns the FrameLayout default.
 */
package com.jalrofen.together.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 修复 ViewPager2 与内部子 View 滑动方向冲突的包装布局。
 * 根据手指滑动方向决定是否允许外层 ViewPager2 拦截事件。
 */
class ViewPager2FixLayout constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Both the wrapper and the child fill their parent, so the wrapper adds no size of its
         * own.
         */
        fun wrapWithFixLayout(view: View): View {
            val context = view.context
            val root = ViewPager2FixLayout(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            return root
        }
    }

    private var downX = 0f
    private var downY = 0f
    /**
     * Set once the gesture has been handed to the pager; later MOVE events of that gesture are not
     * checked again.
     */
    private var interceptHandedOff = false

    private val pagingTouchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    // 向上查找最近的 ViewPager2 祖先，结果只计算一次
    private val parentViewPager: ViewPager2? by lazy {
        var viewParent: View? = parent as? View
        while (viewParent != null && viewParent !is ViewPager2) {
            viewParent = viewParent.parent as? View
        }
        viewParent as? ViewPager2
    }

    private fun handleTouchEvent(ev: MotionEvent) {
        // Without a ViewPager2 ancestor, touches pass through with no change in parent
        // interception.
        val viewPager = parentViewPager ?: return

        val action = ev.action and ev.actionMasked
        when {
            action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL -> {
                HamletLogUtil.d("ViewPager2FixLayout", "action up or cancel 重置状态")
                resetInterceptState()
            }
            // Runs for DOWN, and for other events only until the hand-off has happened.
            action == MotionEvent.ACTION_DOWN || !interceptHandedOff -> {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    downX = ev.x
                    downY = ev.y
                    interceptHandedOff = false
                    HamletLogUtil.d("ViewPager2FixLayout", "actionDown allowInterceptTouchEvent，view pager不能拦截move事件，但是可以再onTouch进行消费")
                    // The disallow request travels up the whole parent chain, so the pager cannot
                    // take the gesture until it is released below.
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (ev.action == MotionEvent.ACTION_MOVE) {
                    val dx = ev.x - downX
                    val dy = ev.y - downY
                    val isVp2HorizontalScroll = viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL
                    val absDx = abs(dx)
                    val absDy = abs(dy)

                    if (isVp2HorizontalScroll) {
                        // Example for a horizontal pager: dx 40 and dy 5 hand off if touchSlop is
                        // above 5 and pagingTouchSlop below 40, since 20 > 5; dx 40 with dy 25
                        // fails the half-ratio test and the child keeps the gesture.
                        if (absDy < touchSlop && absDx > pagingTouchSlop && absDx * 0.5 > absDy) {
                            HamletLogUtil.d("ViewPager2FixLayout", "DisallowInterceptTouchEvent,ViewPager可以消费move事件了")
                            interceptHandedOff = true
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    } else {
                        // The same test with the axes swapped, for a vertical pager.
                        if (absDx < touchSlop && absDy > pagingTouchSlop && absDy * 0.5 > absDx) {
                            HamletLogUtil.d("ViewPager2FixLayout", "DisallowInterceptTouchEvent,ViewPager可以消费move事件了")
                            interceptHandedOff = true
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
            else -> {
                HamletLogUtil.d("ViewPager2FixLayout", "viewPagerEnableScroll is true,fast return")
            }
        }
    }

    private fun resetInterceptState() {
        interceptHandedOff = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleTouchEvent(ev)
        // This layout only changes what its parents may intercept and leaves the decision for
        // itself to FrameLayout.
        return super.onInterceptTouchEvent(ev)
    }
}
