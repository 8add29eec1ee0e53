/*
 * Callback that delivers a SampleStickerResult through onResult and also extends IProgressable.
 */
package com.bytedance.ttgame.module.screenrecord.api

interface SampleAddStickerCallback: IProgressable {
    fun onResult(result: SampleStickerResult)
}
