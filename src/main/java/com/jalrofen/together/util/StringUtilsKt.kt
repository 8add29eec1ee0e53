/*
 * Measures string width with StringWidthUtil; truncation walks code points, so surrogate pairs are
 * never split.
 */
package com.jalrofen.together.util

fun String.stringWidth(): Int {
    return StringWidthUtil.getStringWidth(this)
}

/** The longest prefix whose width (StringWidthUtil) stays within maxWidth. */
fun String.truncateToWidth(maxWidth: Int): String {
    var width = 0
    var end = 0
    while (end < length) {
        val codePoint = codePointAt(end)
        width += StringWidthUtil.getCodePointSize(codePoint)
        // The code point that would pass maxWidth is left out.
        if (width > maxWidth) break
        end += Character.charCount(codePoint)
    }
    return substring(0, end)
}
