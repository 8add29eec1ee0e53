package com.bytedance.game.geditor.api.effect

/**
 * 素材特效类型
 **/
enum class EffectType{
    /**
     * 缩放特效
     */
    SCALE,
    /**
     * 旋转特效
     */
    ROTATION,
    /**
     * 位移特效
     */
    TRANSLATION,
    /**
     * 灰度特效
     */
    GRAY,
    /**
     * 高斯模糊效果
     */
    GAUSSIAN_BLUR,
    /**
     * 时间功能 变速效果
     */
    TIME_SPEED,
    /**
     * 时间功能 曲线变速
     */
    TIME_CURVE_SPEED,
    /**
     * 时间功能 定格
     */
    TIME_PAUSE
    ;

    /**
     * True only for SCALE, ROTATION and TRANSLATION; gray, blur and every time effect return
     * false.
     */
    fun isSimpleTransform(): Boolean {
        return this == SCALE ||
            this == ROTATION ||
            this == TRANSLATION
    }

}
