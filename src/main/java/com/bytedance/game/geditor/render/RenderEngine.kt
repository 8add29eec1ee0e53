/*
 * Defines an engine that receives video clips and stickers through addStickers and is controlled
 * by start and stop.
 */
package com.bytedance.game.geditor.render

import com.bytedance.game.geditor.model.EmptyModel
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip

interface RenderEngine {
    fun start()
    fun addStickers(videoClipList: List<InnerVideoClip>, stickerList: List<InnerSticker>) : EmptyModel
    fun stop()
}
