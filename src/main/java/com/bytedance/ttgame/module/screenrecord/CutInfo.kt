/*
 * Serializable cut span with mutable st and ed bounds and a defaulted priority.
 */
package com.bytedance.ttgame.module.screenrecord

import java.io.Serializable

data class CutInfo(var st: Float, var ed: Float, val outPath: String, val priority: Int = -1, val uniqueName: String = "") : Serializable
