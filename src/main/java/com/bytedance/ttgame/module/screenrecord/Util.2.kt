package com.bytedance.ttgame.module.screenrecord

import java.util.Locale

/**
 * Formats milliseconds as h:mm:ss.mmm without wrapping hours, e.g. 3723045 gives "1:02:03.045".
 */
fun Long.offsetStr(): String {
    val seconds = this / 1_000
    return String.format(Locale.US, "%d:%02d:%02d.%03d",
            seconds / 3600,
            seconds % 3600 / 60,
            seconds % 60,
            this % 1000)
}
