/*
 * Holds one editing job's inputs for MediaEditorProcessor: video clips, audio clips, stickers in
 * mixItems, the output path, encoder settings and the callback that receives progress, success and
 * errors.
 */
package com.bytedance.game.geditor

import android.content.Context
import com.bytedance.game.geditor.api.GMediaEditor
import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.model.inner.InnerAudioClip
import com.bytedance.game.geditor.model.inner.InnerSticker
import com.bytedance.game.geditor.model.inner.InnerVideoClip
import java.util.LinkedList

open class EditorModel(appContext: Context) {
    var progressCallback: GMediaEditor.VideoProcessorCallback? = null

    var videoClips: LinkedList<InnerVideoClip> = LinkedList<InnerVideoClip>()
    var audioClips: LinkedList<InnerAudioClip> = LinkedList<InnerAudioClip>()
    var mixItems: LinkedList<InnerSticker> = LinkedList<InnerSticker>()

    /**
     * Final file written by the audio/video mux step, or by the picture encoder for pictures.
     */
    var outputPath: String = ""

    var encodeSetting: GVideoEncodeSetting = GVideoEncodeSetting(0, 0, 0, 0)
}
