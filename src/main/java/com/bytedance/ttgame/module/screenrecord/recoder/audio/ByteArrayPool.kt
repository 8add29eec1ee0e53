package com.bytedance.ttgame.module.screenrecord.recoder.audio

/**
 * Frame buffers of at most [capacity] bytes in all, handed from the hook thread to the writer
 * thread and back. When the writer falls behind, getBuf returns null and the frame is dropped.
 */
class ByteArrayPool(private val capacity: Int) {
    private val free = ArrayList<ByteArray>()
    private var inUse = 0

    @Synchronized
    fun getBuf(length: Int): ByteArray? {
        if (inUse + length > capacity) return null
        inUse += length
        val index = free.indexOfFirst { it.size >= length }
        return if (index >= 0) free.removeAt(index) else ByteArray(length)
    }

    @Synchronized
    fun returnBuf(buf: ByteArray, length: Int) {
        inUse -= length
        free.add(buf)
    }
}
