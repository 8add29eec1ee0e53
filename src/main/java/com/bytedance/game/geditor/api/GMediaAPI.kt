/*
 * Base class for the editor and preview front ends that collects video clips, audio clips and
 * stickers. Each one is wrapped in its inner model and stored under an integer id. Construction
 * initializes FileManager and the config's application context. Subclasses read the three maps and
 * the mIsStarted flag when they build their own models.
 */
package com.bytedance.game.geditor.api

import android.content.Context
import android.text.StaticLayout

import com.bytedance.game.geditor.api.source.GAudioClip
import com.bytedance.game.geditor.api.source.visual.GBaseSticker
import com.bytedance.game.geditor.api.source.visual.GTextSticker
import com.bytedance.game.geditor.api.source.visual.GVideoClip
import com.bytedance.game.geditor.config.GMediaEditorConfig
import com.bytedance.game.geditor.model.inner.InnerAudioClip
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip
import com.bytedance.game.geditor.render.asset.sticker.TextStickerAsset
import com.bytedance.game.geditor.util.FileManager

open class GMediaAPI(context: Context) {

    protected val mAppContext: Context = context
    /**
     * Set by subclasses when a run starts. Maps are copied at that moment, so anything added later
     * is not seen by that run.
     */
    protected var mIsStarted = false
    /**
     * linkedMapOf keeps insertion order, so clips reach the model in the order they were added.
     */
    protected var mVideoClipMap = linkedMapOf<Int, InnerVideoClip>()
    protected var mAudioClipMap = linkedMapOf<Int, InnerAudioClip>()
    protected var mStickerMap = linkedMapOf<Int, InnerSticker>()

    /**
     * Runs for every instance, so creating another editor or preview reassigns the global config
     * context.
     */
    init {
        FileManager.init(context)
        GMediaEditorConfig.appContext = context.applicationContext
    }

    fun addVideoClip(videoClip: GVideoClip): Int {
        // The id is the current entry count: the first clip gets 0 and the second gets 1. Ids stay
        // unique only while entries are never removed. For example, with ids 0, 1, 2, removing 0
        // makes the size 2, and the next add would overwrite id 2.
        val id = mVideoClipMap.size
        mVideoClipMap[id] = InnerVideoClip(videoClip)
        return id
    }

    fun addAudioClip(audioClip: GAudioClip): Int {
        val id = mAudioClipMap.size
        mAudioClipMap[id] = InnerAudioClip(audioClip)
        return id
    }

    /**
     * Each map counts its own ids, so a sticker and a video clip can both have id 0.
     */
    fun addSticker(sticker: GBaseSticker): Int {
        val id = mStickerMap.size
        mStickerMap[id] = InnerSticker(sticker)
        return id
    }

    /**
     * Delegates to TextStickerAsset.createLayout with the sticker's own textStyle.
     */
    fun getTextLayoutView(textSticker: GTextSticker): StaticLayout {
        val type = textSticker.textStyle
        return TextStickerAsset.createLayout(textSticker, type)
    }
}
