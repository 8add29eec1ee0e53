/*
 * Holds a video's duration and pixel dimensions as one immutable value.
 */
package com.bytedance.ttgame.module.screenrecord

data class VEVideoInfo(
    val duration: Int,
    val width: Int,
    val height: Int)
