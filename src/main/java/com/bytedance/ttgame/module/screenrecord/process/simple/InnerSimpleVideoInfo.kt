/*
 * Extends a SimpleVideoInfo by passing six of its properties to the parent constructor and adds
 * two mutable time fields that start at zero.
 */
package com.bytedance.ttgame.module.screenrecord.process.simple

import com.bytedance.ttgame.module.screenrecord.api.SimpleVideoInfo

class InnerSimpleVideoInfo(simpleVideoInfo: SimpleVideoInfo) : SimpleVideoInfo(
    simpleVideoInfo.filePath,
    simpleVideoInfo.trimStartTime,
    simpleVideoInfo.trimDuration,
    simpleVideoInfo.volume,
    simpleVideoInfo.scaleType,
    simpleVideoInfo.effectList,

) {

    var playTimeS: Double = 0.0
    var durationS: Double = 0.0
}
