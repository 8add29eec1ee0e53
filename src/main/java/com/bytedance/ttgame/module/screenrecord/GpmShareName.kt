/*
 * Holds one string constant, the name for sharing.
 */
package com.bytedance.ttgame.module.screenrecord

object GpmShareName {
    const val SHARE = "share"
}
