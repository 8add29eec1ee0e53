package com.zhpan.indicator.option

/**
 * State and sizes of a page indicator: how many pages, which is current, and the slider's width
 * and the gap between sliders in pixels.
 */
class IndicatorOptions {
    var pageSize: Int = 0
    var currentPosition: Int = 0
    var sliderWidth: Float = 0f
    var sliderGap: Float = 0f
}
