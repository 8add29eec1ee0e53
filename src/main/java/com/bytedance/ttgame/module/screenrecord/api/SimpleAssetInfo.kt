/*
 * Holds basic facts about a media asset (validity, width, height and duration in seconds) as a
 * Serializable value. Each constructor sets only the fields it receives, and the rest keep their
 * initializers. As a result, isValid stays true and the numbers stay 0 unless they are passed in.
 */
package com.bytedance.ttgame.module.screenrecord.api

import java.io.Serializable

/**
 * 媒体类资源基本信息，如图片、视频、音频
 *
 * @param isValid 此媒体是否有效，默认为true，如果无法获取到媒体信息或获取媒体信息不合法，可返回false
 * @param width 此媒体的真实宽度，默认为0，实现者应该设置其正确的值，即此媒体的原始大小。
 * @param height 此媒体的真实高度，默认为0，实现者应该设置其正确的值，即此媒体的原始大小。
 * @param durationS 此媒体的真实时长（单位为秒，s），默认为0.0，非视频、音频类的返回值无意义。
 */
class SimpleAssetInfo : Serializable{
    var isValid: Boolean = true
    var width: Int = 0
    var height: Int = 0
    var durationS: Double = 0.0

    constructor(isValid: Boolean, width: Int, height: Int, durationS: Double) {
        this.isValid = isValid
        this.width = width
        this.height = height
        this.durationS = durationS
    }

    /**
     * Leaves isValid at its initializer value of true.
     */
    constructor(width: Int, height: Int, durationS: Double) {
        this.width = width
        this.height = height
        this.durationS = durationS
    }

    constructor(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * Only duration is set here; width and height stay 0.
     */
    constructor(durationS: Double) {
        this.durationS = durationS
    }

    /**
     * Used to flag an asset as invalid; all sizes and the duration stay zero.
     */
    constructor(isValid: Boolean) {
        this.isValid = isValid
    }

    /**
     * Gives a valid asset with zero size and zero duration.
     */
    constructor()

    override fun toString(): String {
        return "SimpleAssetInfo(isValid=$isValid, width=$width, height=$height, durationS=$durationS)"
    }
}
