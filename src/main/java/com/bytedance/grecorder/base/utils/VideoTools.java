/*
 * Video helpers: rounding an int down to a multiple, and reading the frame rate of an MP4 file's
 * video track through MediaExtractor, which is always released.
 */
package com.bytedance.grecorder.base.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.bytedance.grecorder.base.log.RecorderLog;

import java.io.IOException;

public class VideoTools {

    /**
     * 将数字对齐到指定的内存对齐因子
     * 例如：
     * 输入参数： d=10, align=16，返回0
     * 输入参数： d=20, align=16，返回16
     *
     * @param d     数字
     * @param align 内存对齐因子
     * @return 对齐后的数字
     */
    public static int alignDown(int d, int align) {
        // Integer division truncates toward zero, so -10 with align 16 gives 0; align 0 throws
        // ArithmeticException.
        return d / align * align;
    }

    public static int getFpsOfMp4File(String mp4FilePath) {
        int frameRate = -1;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(mp4FilePath);
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        // Every track is scanned, so with several video tracks the last one that
                        // has a frame rate wins.
                        frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaExtractor.release();
        }

        // On API levels up to LOLLIPOP_MR1, a missing rate falls back to 100; on later levels -1
        // is returned, also when setDataSource fails.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && frameRate == -1) {
            frameRate = 100;
            RecorderLog.e("VideoTools", "SDK 版本小于等于21，frameRate 默认设置为100");
        }
        return frameRate;
    }
}
