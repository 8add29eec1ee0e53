/*
 * Reads the current OpenGL framebuffer as RGBA pixels, wraps them in a bitmap and writes it to
 * picturePath in the format from the encode settings. run must be called on a thread with a
 * current GL context, because glReadPixels reads from that context. Success is reported with event
 * 7. Any failure is reported as a ProcessorException with code -1001 and the stack trace text.
 * Both cost-time logs measure from before the pixel read.
 */
package com.bytedance.game.geditor.model

import android.graphics.Bitmap
import android.opengl.GLES20

import com.bytedance.game.geditor.api.GVideoEncodeSetting
import com.bytedance.game.geditor.MediaEditorProcessor
import com.bytedance.game.geditor.util.EditorLogger

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer

class PictureEncoder(
    private val encodeSetting: GVideoEncodeSetting,
    private val picturePath: String,
    private val eventHandler: MediaEditorProcessor.EditorEventHandler
) : EncodeContext {

    override fun run() {
        saveRgb2Bitmap()
    }

    /**
     * 从相框中获取 rgb image buffer, 直接进行保存到文件
     */
    private fun saveRgb2Bitmap() {
        val startGlReadPixels = System.currentTimeMillis()
        // Four bytes per pixel for RGBA, so 720×1280 needs 3,686,400 bytes.
        val bit = ByteBuffer.allocateDirect(encodeSetting.width * encodeSetting.height * 4)
        bit.position(0)
        GLES20.glReadPixels(
            0,
            0,
            encodeSetting.width,
            encodeSetting.height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            bit
        )
        val endGlReadPixels = System.currentTimeMillis()
        EditorLogger.info("PictureEncodeContext glReadPixels cost time = ${endGlReadPixels - startGlReadPixels} ms")
        var out: BufferedOutputStream? = null
        try {
            val coverPath = picturePath
            out = BufferedOutputStream(FileOutputStream(coverPath))
            val bmp =
                Bitmap.createBitmap(encodeSetting.width, encodeSetting.height, Bitmap.Config.ARGB_8888)
            bmp.copyPixelsFromBuffer(bit)
            // 100 is the highest quality value that compress accepts.
            bmp.compress(encodeSetting.coverCompressFormat, 100, out)
            out.flush()
            bmp.recycle()
            eventHandler.postMessage(7)
        } catch (ex: Throwable) {
            ex.printStackTrace()
            eventHandler.postError(
                ProcessorException(
                    -1001,
                    EditorLogger.toStackTraceString(ex)
                )
            )
        } finally {
            try {
                // Close errors are only printed, so they never replace the result already posted.
                out?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        EditorLogger
            .info("PictureEncodeContext saveRgb2Bitmap write file cost time = ${System.currentTimeMillis() - startGlReadPixels} ms")
    }
}
