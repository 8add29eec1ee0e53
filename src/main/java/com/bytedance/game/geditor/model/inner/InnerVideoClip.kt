/*
 * Wraps a GVideoClip with mutable playback state built from its file, trim-in, duration, volume,
 * scale type and effects. It adds a show window in PTS, a file name, lists of pause and speed
 * effects with current and previous microsecond positions for each, an optional curve-speed effect
 * and a list of TrigFunction values.
 */
package com.bytedance.game.geditor.model.inner

import com.bytedance.game.geditor.api.effect.GTimeCurveSpeedEffect
import com.bytedance.game.geditor.api.effect.GTimePauseEffect
import com.bytedance.game.geditor.api.effect.GTimeSpeedEffect
import com.bytedance.game.geditor.api.source.visual.GVideoClip
import com.bytedance.game.geditor.model.TrigFunction

class InnerVideoClip(clip: GVideoClip) : GVideoClip(clip.filePath, clip.trimIn,
        clip.duration, clip.volume, clip.scaleType, clip.effectList) {

    var startShowPTS: Long = 0

    var endShowPTS: Long = 0

    var fileName = ""

    /**
     * Private, and read only by toString in this class.
     */
    private var fps = 30

    var timePauseList: List<GTimePauseEffect> = mutableListOf()

    var timeSpeedList: List<GTimeSpeedEffect> = mutableListOf()

    var currentPauseTimeUs: Long = 0L
    var currentTimeSpeedUs: Long = 0L

    var beforePauseTimeUs: Long = 0L
    var beforeTimeSpeedUs: Long = 0L

    var timeCurveSpeedEffect: GTimeCurveSpeedEffect? = null

    var baseList: List<TrigFunction> = ArrayList()

    /**
     * The base clip's own toString output is appended as "base", so both layers of state show up
     * in one log line.
     */
    override fun toString(): String {
        return "InnerVideoClip(startShowPTS=$startShowPTS, endShowPTS=$endShowPTS, fileName='$fileName', fps=$fps, timePauseList=$timePauseList, timeSpeedList=$timeSpeedList, currentPauseTimeUs=$currentPauseTimeUs, currentTimeSpeedUs=$currentTimeSpeedUs, beforePauseTimeUs=$beforePauseTimeUs, beforeTimeSpeedUs=$beforeTimeSpeedUs, base=${super.toString()})"
    }
}
