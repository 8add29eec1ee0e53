package com.jalrofen.together.feature.ext

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.widget.EditText
import com.jalrofen.together.util.truncateToWidth

/** The post text limit. */
fun String.truncateTo1000(): String = truncateToWidth(1000)

/**
 * An edit box inside a scroll view scrolls its own text: while the finger is on it, the parent
 * does not take the gesture.
 */
@SuppressLint("ClickableViewAccessibility")
fun EditText.enableScrollInScrollView() {
    setOnTouchListener { view, event ->
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            view.parent.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
        }
        false
    }
}
