/*
 * Reads the pixels of the current EGL draw surface and saves them as a PNG file, and builds file
 * paths under the app's external pictures directory. dumpFrame must run on a thread with a current
 * EGL context and draw surface, because it queries that surface's size and reads its pixels.
 */
package com.bytedance.ttgame.record.video.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES30;
import android.os.Environment;

import com.bytedance.ttgame.record.video.grafika.GlUtils;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * 保存GLSurface上的数据到图片
 */
public final class FrameDumpUtils {

    private static final String TAG = "DumpUtils";

    /**
     * Returns at once for a null path. An existing file at the path is deleted first. The pixel
     * size comes from querying the current draw surface's width and height, and the one-element
     * IntBuffer is reused for every query.
     */
    public static void dumpFrame(String dstPath) {
        if (dstPath == null) return;
        UlienLog.d(TAG, "dump frame:" + dstPath);
        File dstFile = new File(dstPath);
        if (dstFile.exists()) dstFile.delete();
        EGLDisplay eglDisplay = EGL14.eglGetCurrentDisplay();
        EGLSurface eglSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        IntBuffer intBuffer = IntBuffer.allocate(1);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_WIDTH, intBuffer.array(), 0);
        int width = intBuffer.get(0);
        EGL14.eglQuerySurface(eglDisplay, eglSurface, EGL14.EGL_HEIGHT, intBuffer.array(), 0);
        int height = intBuffer.get(0);

        // Example: a 1280x720 surface needs 1280*720*4 = 3,686,400 bytes, one byte per channel,
        // which matches the GL_RGBA / GL_UNSIGNED_BYTE read below.
        ByteBuffer pixelsBuffer = ByteBuffer.allocateDirect(width * height * 4); // 4 bytes per pixel (RGBA)
        pixelsBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // The implementation's preferred read format and type are fetched only for the log line;
        // the read below asks for GL_RGBA / GL_UNSIGNED_BYTE.
        GLES30.glGetIntegerv(GLES30.GL_IMPLEMENTATION_COLOR_READ_FORMAT, intBuffer);
        int format = intBuffer.get(0);
        GLES30.glGetIntegerv(GLES30.GL_IMPLEMENTATION_COLOR_READ_TYPE, intBuffer);
        int type = intBuffer.get(0);
        UlienLog.d(TAG, "format: 0x" + Integer.toHexString(format) + ", type: 0x" + Integer.toHexString(type));

        GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixelsBuffer);
        GlUtils.checkGlError("glReadPixels");

        // save image into a file
        BufferedOutputStream outStream = null;
        // copyPixelsFromBuffer starts at the buffer's current position, so the position is set
        // back to zero first.
        pixelsBuffer.rewind();
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixelsBuffer);
            // GL rows start at the bottom, so the image is flipped vertically before saving.
            Matrix flip = new Matrix();
            // A y scale of -1 mirrors rows top to bottom; createBitmap applies the matrix into a
            // new bitmap, and filtering is off because a pure flip needs no resampling.
            flip.preScale(1f, -1f);
            Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
            flipped.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            UlienLog.d(TAG, "saveFrame: " + dstPath);
            // createBitmap can hand back the source bitmap itself, so the flipped copy is recycled
            // only when it is a separate object.
            if (flipped != bitmap) flipped.recycle();
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the context is null or external storage gives no pictures directory. A
     * null or empty name returns the directory path itself; otherwise the result is
     * "<dir>/<name>".
     */
    public static String getPicturePath(Context ctx, String name) {
        if (ctx == null) {
            return null;
        }

        File picDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picDir == null) {
            return null;
        }
        String path = (name != null && !name.isEmpty()) ? picDir.getAbsolutePath() + "/" + name : picDir.getAbsolutePath();
        return path;
    }
}
