package com.bytedance.ttgame.module.screenrecord

/**
 * Integer codes for the start, resume, end, pause and delete states.
 */
object GpmStatus {
    const val START = 0

    const val RESUME = 1

    const val END = 2

    const val PAUSE = 3

    const val DELETE = 4
}
