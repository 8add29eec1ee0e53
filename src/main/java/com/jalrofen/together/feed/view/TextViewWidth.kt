package com.jalrofen.together.feed.view

import android.text.TextUtils
import android.widget.TextView

/** Shows the text on one line, cut with an ellipsis where it would pass maxWidth pixels. */
fun TextView.setTextWithMaxWidth(content: String?, maxWidth: Int) {
    this.maxWidth = maxWidth
    setSingleLine(true)
    ellipsize = TextUtils.TruncateAt.END
    text = content
}
