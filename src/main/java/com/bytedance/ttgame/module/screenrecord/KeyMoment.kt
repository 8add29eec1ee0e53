/*
 * Immutable pair of a timestamp and a priority for a key moment.
 */
package com.bytedance.ttgame.module.screenrecord

data class KeyMoment(val timeStampUs: Long, val priority: Int)
