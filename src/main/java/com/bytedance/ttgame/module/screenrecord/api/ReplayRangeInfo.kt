/*
 * Time range of a replay clip in Float times, with naming fields that default to empty strings.
 */
package com.bytedance.ttgame.module.screenrecord.api

data class ReplayRangeInfo(
   val startTime : Float,
   val endTime : Float,
   val uniqueName : String = "",
   val aliasId : String = "",
        val highlightName : String = ""
) {
    constructor(startTime: Float, endTime: Float) : this(startTime, endTime, "", "", "")
}
