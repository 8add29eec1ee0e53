package com.bytedance.ttgame.module.screenrecord.recoder.audio

import com.bytedance.ttgame.encoder.common.SampleFormat

/**
 * The audio recorder's wave file writer, on the encoder's writer: frames come from a
 * [ByteArrayPool] and go back to it once written, and finish reports whether the header was
 * written.
 */
class WaveAudioWriter(path: String) {
    enum class PCMAudioFormat { INT, FLOAT }

    private val writer = com.bytedance.ttgame.encoder.pcm.WaveAudioWriter(path)

    val recordFileSize: Long
        get() = writer.fileSize

    fun setSampleRate(sampleRate: Int) = writer.setSampleRate(sampleRate)

    fun setChannels(channels: Int) = writer.setChannels(channels)

    fun setBitWidth(bits: Int) = writer.setBitsPerSample(bits)

    fun setPCMAudioFormat(format: PCMAudioFormat) =
        writer.setAudioFormat(if (format == PCMAudioFormat.FLOAT) SampleFormat.FLOAT else SampleFormat.INT_16)

    /** The header space is reserved when the file is created, so nothing is left to do here. */
    fun start() {}

    fun writeBytes(data: ByteArray, length: Int, pool: ByteArrayPool?) {
        writer.writeData(data, length)
        pool?.returnBuf(data, length)
    }

    fun finish(): Boolean = try {
        writer.finish()
        true
    } catch (e: Exception) {
        false
    }

    fun deleteRecordFile() = writer.deleteFile()
}
