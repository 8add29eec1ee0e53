/*
 * Wraps a GAudioClip in a mutable subclass that copies its file, timing, volume and loop settings
 * plus its start and end video index and percent anchors.
 */
package com.bytedance.game.geditor.model.inner

import com.bytedance.game.geditor.api.source.GAudioClip

class InnerAudioClip(clip: GAudioClip) : GAudioClip(clip.filePath, clip.playTime, clip.duration, clip.volume, clip.isLoop) {
    var ratio = 0.0

    override var startVideoIndex = clip.startVideoIndex
    override var endVideoIndex = clip.endVideoIndex
    override var startVideoPercent: Float = clip.startVideoPercent
    override var endVideoPercent: Float = clip.endVideoPercent
}
