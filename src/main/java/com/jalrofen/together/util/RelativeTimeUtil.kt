/*
 * Formats a millisecond timestamp relative to the current clock, with localized labels up to one
 * day old and an absolute date-time after that.
 */
package com.jalrofen.together.util

import com.jalrofen.together.util.resource.StarlingUtil

object RelativeTimeUtil {
@JvmStatic
fun formatRelativeTime(time: Long): String {
    val timeDiff = System.currentTimeMillis() - time
    // Bounds are inclusive and division truncates: a 150,000 ms gap gives 2 minutes, and a future
    // time gives a negative gap and so the first label.
    val result = when {
        timeDiff <= 60_000 -> {
            StarlingUtil.getAppString(2131888569)
        }
        timeDiff <= 60 * 60_000 -> {
            val minute = timeDiff / 60_000
            "$minute ${StarlingUtil.getAppStringWithArgs(2131887453, mapOf("num" to minute))}"
        }
        timeDiff <= 24 * 60 * 60_000 -> {
            val hour = timeDiff / (60 * 60_000)
            "$hour ${StarlingUtil.getAppStringWithArgs(2131887450, mapOf("num" to hour))}"
        }
        else -> {
            TimeUtil.formatDateTimeMinute(time)
        }
    }
    return result
}
}
