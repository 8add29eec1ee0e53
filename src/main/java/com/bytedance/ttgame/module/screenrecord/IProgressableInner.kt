package com.bytedance.ttgame.module.screenrecord

/**
 * Progress of an internal processing step, from 0 to 1.
 */
interface IProgressableInner {
    fun onProgress(percent: Float)
}
