package com.bytedance.ttgame.module.screenrecord.net.ttnetimpl

import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttgame.module.screenrecord.lib.common.INetClient
import java.io.OutputStream
import kotlin.math.min

/**
 * A {@link TypedByteArray} that writes data to an output stream in smaller chunks so that the
 * progress listener gets some intermediate updates. The progress listener must not be null.
 */
class ProgressTypedByteArray(
    mimeType: String,
    bytes: ByteArray,
    private val progressListener: INetClient.ProgressListener,
    vararg fakeFileNames: String
) : TypedByteArray(mimeType, bytes, *fakeFileNames) {
    override fun writeTo(stream: OutputStream?) {
        // do not send the buffer at once in order to get progress
        val bufferSize = 1024 * 8 // 8kb
        // length() is a Long, so it is narrowed with toInt() below when computing each chunk end.
        val total = length()
        var offset = 0
        while (offset < total) {
            // length is the end index of this chunk, not its size. For 20000 bytes, chunks end at
            // 8192, 16384 and 20000.
            val length: Int = min(total.toInt(), offset + bufferSize)
            stream?.write(bytes, offset, length - offset)
            // With the example above, progress is reported as about 0.41, 0.82 and then 1.0. An
            // empty array skips the loop and reports nothing. Progress is still reported when
            // stream is null.
            progressListener.onProgress(1.0f * length / total)
            offset = length
        }
    }
}
