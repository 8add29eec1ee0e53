/*
 * Holds video encoder settings and builds them from a screen size. createVideoConfig caps the
 * longer side at 1280 pixels while keeping the aspect ratio, then applies a compression factor
 * chosen by compressRatio. It passes both sides through VideoTools.alignDown and derives the bit
 * rate from the area. The Context overload reads the real display size first and falls back to a
 * default object, so it never returns null. Setters store values as given, except the key-frame
 * interval, which is clamped to at least 1.
 */
package com.bytedance.grecorder.base.codec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.utils.VideoTools;

public class VideoEncoderConfig {
    private int width;
    private int height;
    private int bitRate;
    /**
     * Defaults to 30, so a config built without screen metrics still has a frame rate while width,
     * height and bit rate stay 0.
     */
    private int frameRate = 30;

    private boolean matchScreen = false;
    private int iFrameInterval = 1;
    private int frameSize = -1;

    private int colorSpace;
    private int resolutionType = 2;

    public VideoEncoderConfig() {
        super();
    }

    @Override
    public String toString() {
        return "VideoEncoderConfig{" +
                ", frameRate=" + frameRate +
                ", width=" + width +
                ", height=" + height +
                ", bitRate=" + bitRate +
                ", mMatchScreen=" + matchScreen +
                ", mIFrameInterval=" + iFrameInterval +
                ", mFrameSize=" + frameSize +
                ", mResolutionType=" + resolutionType +
                '}';
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }

    public int getResolutionType() {
        return resolutionType;
    }

    public int getWidth() {
        return width;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIFrameInterval(int iFrameInterval) {
        // 0 or -5 both become 1.
        this.iFrameInterval = Math.max(1, iFrameInterval);
    }

    public void setResolutionType(int resolutionType) {
        this.resolutionType = resolutionType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * getRealMetrics reports the full display size, including areas taken by system bars; it needs
     * API 17, and the annotation silences lint's NewApi check for it. With no WindowManager the
     * result is a default 0 by 0 config at 30 fps.
     */
    @SuppressLint("NewApi")
    public static VideoEncoderConfig createVideoConfig(Context context, int compressRatio) {
        VideoEncoderConfig config;
        WindowManager wm = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
            config = createVideoConfig(compressRatio, outMetrics.widthPixels, outMetrics.heightPixels);
        } else {
            config = new VideoEncoderConfig();
        }

        return config;
    }

    public static VideoEncoderConfig createVideoConfig(int compressRatio, int widthPixels, int heightPixels) {
        VideoEncoderConfig config = new VideoEncoderConfig();
        int maxSize = 1280;
        float mCompress = 1.0f;

        // scale the longer side down to maxSize, keeping the aspect ratio and orientation
        if (widthPixels > heightPixels) {
            // Landscape example: 2340x1080 gives newWidth 1280, then height 1080*1280/2340 = 590
            // after integer division, so the frame becomes 1280x590. Multiplying before dividing
            // keeps the ratio from truncating to 0.
            int newWidth = Math.min(widthPixels, maxSize);
            if (newWidth != widthPixels) {
                heightPixels = heightPixels * newWidth / widthPixels;
                widthPixels = newWidth;
            }
        } else {
            // Portrait and square sizes land here. A side already at or under 1280 leaves both
            // sides unchanged, and the division runs only when heightPixels exceeds 1280, so it
            // never divides by zero.
            int newHeight = Math.min(heightPixels, maxSize);
            if (newHeight != heightPixels) {
                widthPixels = widthPixels * newHeight / heightPixels;
                heightPixels = newHeight;
            }
        }
        //compressRatio为0时则压缩50%，1时压缩25%
        switch (compressRatio) {
            case 0:
                mCompress = 0.5f;
                break;
            case 1:
                mCompress = 0.75f;
                break;
            // Any value other than 0 or 1, negative ones included, keeps full size.
            default:
                mCompress = 1.0f;
                break;
        }

        // The float product is truncated toward zero: 590 * 0.75 = 442.5 becomes 442, and 1280 *
        // 0.75 becomes 960.
        int w = (int) (widthPixels * mCompress);
        int h = (int) (heightPixels * mCompress);
        w = VideoTools.alignDown(w, 2);
        h = VideoTools.alignDown(h, 2);
        config.setWidth(w);
        config.setHeight(h);
        // Four times the pixel area, so a 960x442 frame gives 1,697,280. With both sides at most
        // 1280, the product stays far below int overflow.
        int bitRate = w * h * 4;
        config.setBitRate(bitRate);
        config.setFrameRate(30);
        RecorderLog.w("VideoEncoderConfig", "createVideoConfig: " + config);
        return config;
    }
}
