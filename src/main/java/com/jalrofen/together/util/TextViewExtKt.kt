package com.jalrofen.together.util

import android.util.TypedValue
import android.widget.TextView

/**
 * Posting waits for layout so that lineCount and layout are valid. With loop true the text shrinks
 * at most twice, e.g. 20px to 18px to 16.2px.
 */
fun TextView.autoShrink(loop:Boolean = true) {
    post {
        shrinkTextOnce(this,loop)
    }
}

// Shrinks the text by 10% while the last line is ellipsized; with loop, tries one more pass
private fun shrinkTextOnce(textView: TextView, loop: Boolean) {
    val lineCount = textView.lineCount
    if (lineCount > 0) {
        val layout = textView.layout
        val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
        if (ellipsisCount > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize * 0.9f)
            if (loop) {
                textView.autoShrink(false)
            }
        }
    }
}
