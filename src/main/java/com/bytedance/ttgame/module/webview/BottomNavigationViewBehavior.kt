package com.bytedance.ttgame.module.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Slides the bottom navigation bar out while the page scrolls down and back in while it scrolls up,
 * telling the listener where it is after each move.
 */
class BottomNavigationViewBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private var child: View? = null
    private var listener: ((View, View) -> Unit)? = null

    fun setOnTranslationChangedListener(listener: (target: View, scrollTarget: View) -> Unit) {
        this.listener = listener
    }

    fun reset() {
        child?.translationY = 0f
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean {
        this.child = child
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View,
        dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        child.translationY = (child.translationY + dy).coerceIn(0f, child.height.toFloat())
        listener?.invoke(child, target)
    }
}
