/*
 * Common contract for one previewed media stream: prepare and seek take a serial number,
 * updateState reports render results, and asHost may offer a clock.
 */
package com.bytedance.game.geditor.preview

import com.bytedance.game.geditor.util.MediaClock

interface MediaPreview {

    fun updateState(playing: Boolean, positionUs: Long)

    fun prepare(serialNumber: Int): Boolean

    fun seek(serialNumber: Int, timeUs: Long)

    fun getState(): Int

    /**
     * 作为Clock的主机，返回自己
     * 否则null
     */
    fun asHost(): MediaClock?

    fun pause()

    fun resume()

    fun shutdown()

    companion object
}
