/*
 * Static helpers for Android bitmaps: packing a raw RGB byte array into an ARGB_8888 bitmap,
 * rotating a bitmap with an optional recycle of the source, and writing a bitmap to a file as JPEG
 * at quality 100. rgb2Bitmap builds on bytesToPixels, which uses unsignedByte to read each byte,
 * and saveBitmapToFile rethrows any failure through sneakyThrow.
 */
package com.bytedance.grecorder.graphics.opengl.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * 每3个字节（RGB）打包成一个不透明的ARGB像素；末尾不足3个字节时补一个黑色像素
     */
    private static int[] bytesToPixels(byte[] rgb) {
        int length = rgb.length;
        if (length == 0) {
            return null;
        } else {
            // Example: 7 bytes give 2 full pixels plus 1 for the leftover byte, so pxLength is 3;
            // the loop fills indices 0 and 1, and index 2 becomes the black padding while the
            // leftover byte itself is dropped.
            int pxLength = length / 3;
            boolean needMoreSpace = length % 3 != 0;
            if (needMoreSpace) {
                pxLength ++;
            }
            int[] pixArr = new int[pxLength];

            for (int i = 0; i < (needMoreSpace ? pxLength - 1 : pxLength); i++) {
                // Red goes to bits 16-23, green to 8-15 and blue to 0-7, and alpha is forced to
                // 0xFF so every pixel is fully opaque.
                pixArr[i] = unsignedByte(rgb[i * 3]) << 16 |
                        unsignedByte(rgb[i * 3 + 1]) << 8 |
                        unsignedByte(rgb[i * 3 + 2]) |
                        0xFF000000;
            }
            if (needMoreSpace) {
                pixArr[pxLength - 1] = 0xFF000000;
            }
            return pixArr;

        }
    }

    private static int unsignedByte(byte b) {
        // Rebuilds the byte's 0-255 value from its two nibbles, the same as b & 0xFF; for byte -1
        // both nibbles are 15, giving 15 + 15 * 16 = 255.
        int i = b & 0xF;
        i += ((b >> 4) & 0xF) * 16;
        return i;
    }


    /**
     * 将RGB byte数组转换为Bitmap
     * 每个像素点由3个字节（RGB）组成。
     * @param bytes RGB字节数组
     * @param width 宽
     * @param height 高
     */
    public static Bitmap rgb2Bitmap(byte[] bytes , int width , int height) {
        int[] pixels = bytesToPixels(bytes);
        if (pixels == null) {
            return null;
        }
        // Offset 0 and a stride equal to width read the rows back to back, so the pixel array must
        // hold at least width*height entries for the call to succeed.
        return Bitmap.createBitmap(pixels, 0, width,
                width, height, Bitmap.Config.ARGB_8888);
    }


    /**
     * 旋转图像
     * @param bitmap 原始图像
     * @param angle 旋转的角度
     * @param recycle 是否回收原始图像
     */
    public static Bitmap rotateBitmap(Bitmap bitmap , int angle , boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        // With filter false no bilinear filtering is applied; createBitmap may return the source
        // itself when the transform changes nothing, which is why the source is recycled only when
        // a distinct bitmap came back.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, false);
        if (!bitmap.isRecycled()) {
            if (recycle && newBitmap != bitmap) {
                bitmap.recycle();
            }
        }
        return newBitmap;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap , File file) {
        try {
            if (null == file || null == bitmap) {
                return false;
            }
            // The inner finally closes the stream even if compress or flush throws, and the outer
            // catch rethrows that failure unchanged, so a false return only comes from a null
            // argument.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 不声明受检异常而直接重新抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception, checked or not, is thrown
        // as is; the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
