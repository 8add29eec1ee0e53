/*
 * Serves one byte range of a file as an upload body instead of the whole file. length() reports
 * only the range size, and writeTo seeks to the part's offset and copies that many bytes in 8 KB
 * chunks, reporting fractional progress after each chunk.
 */
package com.bytedance.ttgame.module.screenrecord.net.ttnetimpl

import com.bytedance.retrofit2.mime.TypedFile
import com.bytedance.ttgame.module.screenrecord.lib.common.INetClient
import java.io.File
import java.io.OutputStream
import java.io.RandomAccessFile
import kotlin.math.min

class RandomAccessFileRequestBody(mimeType: String, private val part: INetClient.RandomAccessFilePart): TypedFile(mimeType, File(part.filePath)) {

  companion object {
    private const val BUFFER_SIZE = 1024 * 8L
  }

  override fun length(): Long = part.size

  override fun writeTo(stream: OutputStream?) {
    val buffer = ByteArray(BUFFER_SIZE.toInt())
    RandomAccessFile(part.filePath, "r").use {
      it.seek(part.offset)
      var total = 0L
      while (total < part.size) {
        // Each read is capped at the bytes still owed, so with size 10000 it reads 8192 and then
        // 1808, never going past the range.
        val read = it.read(buffer, 0, min(part.size - total, BUFFER_SIZE).toInt())
        if (read == -1) {
          break
        }
        total += read
        stream?.write(buffer, 0, read)
        part.progressListener?.onProgress(total * 1.0f / part.size)
      }
    }
  }
}
