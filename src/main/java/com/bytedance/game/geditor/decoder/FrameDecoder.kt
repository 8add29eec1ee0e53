/*
 * Wraps a VideoDecoder for one MediaTrack placed at startOffset on the timeline. attachSurface
 * must run first, to set up the worker with the track's output format and surface. resume and
 * pause start and shut down the worker.
 */
package com.bytedance.game.geditor.decoder

import android.view.Surface

import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler
import com.bytedance.game.geditor.model.MediaTrack

class FrameDecoder(
    private val startOffset: Long,
    private val mAVMediaExtraContext: MediaTrack,
    private val frameRate: Int,
    private val mEventHandler: EditorEventHandler
) {
    private val worker: VideoDecoder
    fun attachSurface(outputSurface: Surface) {
        worker.init(mAVMediaExtraContext.getOutputFormat(), outputSurface)
    }

    fun pause() {
        worker.shutdown()
    }

    fun resume() {
        worker.start()
    }

    /**
     * Moves timeline time to track time: with startOffset 2,000,000 and pendingPtsUs 5,000,000,
     * the worker is asked for 3,000,000.
     */
    fun isFrameReady(pendingPtsUs: Long): Boolean {
        return worker.hasFrameAt(pendingPtsUs - startOffset)
    }

    fun seekTo(tsUs: Long) {
        worker.seek(tsUs)
    }

    /**
     * At frameRate 30, the interval is 1/30 × 1,000,000 = 33,333 µs after truncation.
     */
    init {
        // Frame interval in microseconds
        worker =
            VideoDecoder(
                (1.0 / frameRate * 1000000L).toLong(),
                mAVMediaExtraContext,
                mEventHandler
            )
    }
}
