/*
 * Integer edit-mode constants numbered 1 through 5.
 */
package com.bytedance.ttgame.module.screenrecord.api

object EditMode {
    const val COMMON = 0x01
    const val REMOTE = 0x02
    const val CLIENT = 0x03
    const val PREVIEW = 0x04
    const val SIMPLE = 0x05
}
