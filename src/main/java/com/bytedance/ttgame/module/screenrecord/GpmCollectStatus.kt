/*
 * Status codes that GPM.gpmQualityCollect accepts for starting, cancelling or ending a scene.
 */
package com.bytedance.ttgame.module.screenrecord

object GpmCollectStatus {

    const val START = 0

    const val CANCEL = 1

    const val END = 2
}
