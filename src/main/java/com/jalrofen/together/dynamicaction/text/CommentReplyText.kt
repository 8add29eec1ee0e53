package com.jalrofen.together.dynamicaction.text

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * A comment's text: "@repliedUser content" when it answers someone, the content alone otherwise.
 * The replied name is highlighted.
 */
fun TextView.setCommentReply(repliedUser: String, content: String, authorOpenId: String?) {
    if (repliedUser.isEmpty()) {
        text = content
        return
    }
    val builder = SpannableStringBuilder("@").append(repliedUser).append(' ')
    builder.setSpan(ForegroundColorSpan(Color.rgb(0x3D, 0x7B, 0xD9)), 0, builder.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    builder.append(content)
    text = builder
    movementMethod = LinkMovementMethod.getInstance()
}
