/*
 * Holds a mutable start timestamp that stays 0 until something assigns it.
 */
package com.bytedance.ttgame.main.constant

internal object RocketConstant {
    var applicationStartTime: Long = 0
}
