/*
 * Describes one image sticker to place on a video: its position, size, time window, scale type,
 * rotation, animations and opacity. The primary constructor sets position, size, timing and scale
 * type. Each secondary constructor chains into the primary or into another secondary, adding angle
 * and effect list first and then alpha, so any shorter form leaves the later fields at their
 * defaults. The override properties satisfy ISimpleStickerInfo, while imagePath, imageWidth,
 * imageHeight, scaleType and alpha belong to this class only.
 */
package com.bytedance.ttgame.module.screenrecord.api

/**
 * 添加在视频上的贴图/水印信息
 *
 * @param imagePath 贴图的路径
 * @param offsetX   贴图 左上角 离页面左侧（视频左侧）的距离
 * @param offsetY   贴图 左上角 离页面顶部（视频顶部）的距离
 * @param imageWidth  贴图的真实宽度
 * @param imageHeight 贴图的真实高度
 * @param startTime 贴图开始显示时间，默认值0代表从头开始贴
 * @param duration  贴图持续时间（s），默认为0或负数代表持续到视频结尾
 * @param scaleType 贴图的缩放类型
 * @param angle 贴图的旋转角度
 * @param effectList 对贴图应用的动画效果，按照数组顺序先后添加
 * @param alpha 贴图透明度，取值范围[0,1]；1代表不透明，0代表全透明；默认为1
 */
class SampleStickerInfo(var imagePath: String,
                        override var offsetX: Int = 0,
                        override var offsetY: Int = 0,
                        var imageWidth: Int = 0,
                        var imageHeight: Int = 0,
                        override var startTime: Float = 0f,
                        override var duration: Float = 0f,
                        var scaleType: SimpleVideoScaleType = SimpleVideoScaleType.TYPE_FIT_XY) : ISimpleStickerInfo {

    /**
     * Declared in the body rather than the primary constructor, so only the ten- and
     * eleven-argument constructors can change it from 0.
     */
    override var angle: Float = 0f
    /**
     * Each instance starts with its own empty list; the ten-argument constructor assigns the
     * caller's list reference in its place.
     */
    override var effectList: List<ISimpleAnimation> = mutableListOf()

    /**
     * Runs the primary constructor and the body initializers first, then overwrites the angle and
     * effectList defaults.
     */
    constructor(imagePath: String,
                offsetX: Int,
                offsetY: Int,
                imageWidth: Int,
                imageHeight: Int,
                startTime: Float,
                duration: Float,
                scaleType: SimpleVideoScaleType,
                angle: Float,
                effectList: List<ISimpleAnimation>) : this(imagePath, offsetX, offsetY, imageWidth, imageHeight, startTime, duration, scaleType) {
        this.angle = angle
        this.effectList = effectList
    }

    /**
     * Its initializer runs before any secondary constructor body, so it stays 1 unless the
     * eleven-argument form overwrites it.
     */
    var alpha = 1f


    /**
     * Delegates to the ten-argument form, so angle and effectList are already set when alpha is
     * assigned.
     */
    constructor(imagePath: String,
                offsetX: Int,
                offsetY: Int,
                imageWidth: Int,
                imageHeight: Int,
                startTime: Float,
                duration: Float,
                scaleType: SimpleVideoScaleType,
                angle: Float,
                effectList: List<ISimpleAnimation>,
                alpha: Float) : this(imagePath, offsetX, offsetY, imageWidth, imageHeight, startTime, duration, scaleType, angle, effectList) {
        this.alpha = alpha
    }

    /**
     * Fixes startTime and duration at 0, which the parameter docs read as start-of-video and
     * until-the-end, and uses TYPE_FIT_XY.
     */
    constructor(imagePath: String,
                offsetX: Int,
                offsetY: Int,
                imageWidth: Int,
                imageHeight: Int = 0) : this(imagePath, offsetX, offsetY, imageWidth, imageHeight, 0f, 0f, SimpleVideoScaleType.TYPE_FIT_XY)

    /**
     * Zero offsets and zero size, with the same whole-video timing as the five-argument form.
     */
    constructor(imagePath: String) : this(imagePath, 0, 0, 0, 0)

    /**
     * Includes the body-declared angle, alpha and effectList along with the constructor
     * parameters.
     */
    override fun toString(): String {
        return "SampleStickerInfo(imagePath='$imagePath', offsetX=$offsetX, offsetY=$offsetY, imageWidth=$imageWidth, imageHeight=$imageHeight, startTime=$startTime, duration=$duration, scaleType=$scaleType, angle=$angle, alpha=$alpha, effectList=$effectList)"
    }
}
