/*
 * Contract for material effects: timing, whether the result persists, and the type; Serializable
 * lets effects be serialized.
 */
package com.bytedance.game.geditor.api.effect

import java.io.Serializable

/**
 * 素材特效接口
 *
 **/
interface IBaseEffect : Serializable {

    var startTime:Double

    var duration:Double

    /**
     * 是否保留效果
     */
    var isKeep:Boolean

    /**
     * 获取主类型
     */
    fun getEffectType(): EffectType
}
