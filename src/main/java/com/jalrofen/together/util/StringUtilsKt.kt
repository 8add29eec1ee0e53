package com.jalrofen.together.util

fun String.stringWidth(): Int {
    return StringWidthUtil.getStringWidth(this)
}
