package com.bytedance.game.geditor.util

import android.os.SystemClock

/**
 * The clocks that playback and rendering read.
 */
object TimeSource {
    @JvmStatic
    fun nanoTime(): Long = System.nanoTime()

    @JvmStatic
    fun uptimeMillis(): Long = SystemClock.uptimeMillis()

    @JvmStatic
    fun currentMillis(): Long = System.currentTimeMillis()
}
