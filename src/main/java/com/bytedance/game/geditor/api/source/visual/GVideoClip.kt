/*
 * Describes one video clip for the editor as a mutable, serializable value: a source path plus
 * trim start, duration, volume, scale type and an effect list. Each constructor sets only the
 * fields it takes, and the rest keep the defaults declared on the properties. toString prints
 * every field.
 */
package com.bytedance.game.geditor.api.source.visual

import com.bytedance.game.geditor.api.GScaleType
import com.bytedance.game.geditor.api.effect.IBaseEffect

import java.io.Serializable

open class GVideoClip : Serializable {
    var filePath: String = ""
    var trimIn: Double = 0.0
    /**
     * Stays 0.0 unless the five- or six-argument constructor sets it.
     */
    var duration: Double = 0.0
    var volume: Float = 1.0f
    var scaleType: GScaleType = GScaleType.TYPE_CENTER_CROP
    /**
     * Starts empty; only the six-argument constructor replaces it, storing the given list as is.
     */
    var effectList: List<IBaseEffect> = arrayListOf()

    constructor(filePath: String) {
        this.filePath = filePath
    }

    constructor(filePath: String, scaleType: GScaleType) {
        this.filePath = filePath
        this.scaleType = scaleType
    }

    constructor(
        filePath: String,
        trimIn: Double,
        duration: Double,
        volume: Float,
        scaleType: GScaleType
    ) {
        this.filePath = filePath
        this.trimIn = trimIn
        this.duration = duration
        this.volume = volume
        this.scaleType = scaleType
    }

    constructor(
        filePath: String,
        trimIn: Double,
        duration: Double,
        volume: Float,
        scaleType: GScaleType,
        effectList: List<IBaseEffect>
    ) {
        this.filePath = filePath
        this.trimIn = trimIn
        this.duration = duration
        this.volume = volume
        this.scaleType = scaleType
        this.effectList = effectList
    }

    override fun toString(): String {
        return "GVideoClip(filePath='$filePath', trimIn=$trimIn, duration=$duration, volume=$volume, scaleType=$scaleType, effectList=$effectList)"
    }

}
