package com.bytedance.game.geditor.extractor

import android.media.MediaCodec
import com.bytedance.game.geditor.model.RawMediaData
import java.util.LinkedList

/**
 * Holds the decoder's output buffers between the codec callback thread, which pushes them, and
 * the render thread, which asks for the frame of a render time. Buffer times are on the clip's
 * trimmed timeline in microseconds; frameIntervalUs is the output frame interval.
 */
class PacketExtractor(private val codec: MediaCodec?, private val frameIntervalUs: Long) {

    private val lock = Object()
    private val pending = LinkedList<RawMediaData>()
    private val pool = LinkedList<RawMediaData>()
    private var closed = false

    fun obtainPacket(): RawMediaData {
        synchronized(lock) {
            return pool.pollFirst() ?: RawMediaData()
        }
    }

    fun pushPacket(packet: RawMediaData) {
        synchronized(lock) {
            if (closed) {
                releaseBuffer(packet, false)
                return
            }
            pending.addLast(packet)
            lock.notifyAll()
        }
    }

    /**
     * A decoded frame is kept when it is no more than half a frame interval before the next
     * render time, e.g. with 33,333 us frames a frame at 50,000 us is kept for the target 66,666.
     */
    fun canRender(targetRenderPts: Long, pts: Long): Boolean {
        return pts >= targetRenderPts - frameIntervalUs / 2
    }

    /**
     * Waits for the decoder to reach pts, renders the newest frame at or before it to the output
     * surface and drops the older ones. False once the stream has ended or this was closed.
     */
    fun hasFrameAt(pts: Long): Boolean {
        val latestUs = pts + frameIntervalUs / 2
        synchronized(lock) {
            while (!closed) {
                val head = pending.peekFirst()
                if (head == null) {
                    lock.wait(WAIT_STEP_MS)
                    continue
                }
                if (isEndOfStream(head)) return false
                // A frame of a later render time waits; the last rendered one stays shown.
                if (head.bufferInfo.presentationTimeUs > latestUs) return true
                pending.pollFirst()
                val next = pending.peekFirst()
                val newer = next != null && !isEndOfStream(next) && next.bufferInfo.presentationTimeUs <= latestUs
                releaseBuffer(head, !newer)
                if (!newer) return true
            }
            return false
        }
    }

    private fun isEndOfStream(packet: RawMediaData): Boolean =
        packet.bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0

    /**
     * After a codec flush the held buffer indexes are void, so they are forgotten, not released.
     */
    fun flush() {
        synchronized(lock) {
            pool.addAll(pending)
            pending.clear()
            lock.notifyAll()
        }
    }

    fun close() {
        synchronized(lock) {
            if (closed) return
            closed = true
            while (pending.isNotEmpty()) {
                releaseBuffer(pending.pollFirst()!!, false)
            }
            lock.notifyAll()
        }
    }

    private fun releaseBuffer(packet: RawMediaData, render: Boolean) {
        try {
            codec?.releaseOutputBuffer(packet.index, render)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        packet.bufferInfo = MediaCodec.BufferInfo()
        pool.addLast(packet)
    }

    private companion object {
        const val WAIT_STEP_MS = 10L
    }
}
