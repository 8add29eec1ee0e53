/*
 * Video quality levels, each capping the frame's long side and choosing a bit-rate factor.
 * getIdealSize shrinks a size so its long side equals the level's base, keeping the aspect ratio
 * and rounding the short side to the encoder's alignment. calculateBitRate turns width × height ×
 * frame rate into a bit rate, unless a custom rate is set.
 */
package com.bytedance.ttgame.record.video.codec;

import android.graphics.Point;

/**
 * Video quality, to get ideal size of frames and calculate bit-rate
 */
public enum Quality {
    High(1280), Middle(960), Middle480(720), Low(640), RAW(-1);

    /**
     * Public and mutable on a shared enum constant, so setting it changes the bit rate for every
     * user of that constant. Any positive value overrides the formula.
     */
    public int customBitRate = 0;

    final int base;

    Quality(int shortSide) {
        this(shortSide, 0);
    }

    Quality(int shortSide, int customBitRate) {
        this.base = shortSide;
        this.customBitRate = customBitRate;
    }

    /**
     * Each call overwrites and returns this constant's single Point, so a caller must copy the
     * values before the next call. Example for High with 1920x1080: the long side 1920 exceeds
     * 1280, and the short side becomes round(1280 × 1080 / 1920) = 720. Because width is the long
     * side, the result is 1280x720.
     */
    public Point getIdealSize(int width, int height) {
        if (this == RAW) {
            size.set(width, height);
            return size;
        }

        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);

        // Sizes whose long side already fits are returned unchanged, never enlarged.
        if (longSide <= base) {
            size.set(width, height);
            return size;
        }
        int fixedShortSide = (int) Math.round((double) (base * shortSide * 1.0f / longSide));
        // process alignment
        int alignment = CodecUtils.getMaxAlignment(IVideoEncoderCore.MIME_TYPE);
        int remain = fixedShortSide % alignment;
        // Rounds to the nearest multiple of the alignment. For example, with an alignment of 16,
        // 730 leaves 10, which is at least 8, so it becomes 736.
        if (remain != 0) {
            fixedShortSide = fixedShortSide - remain;
            if (remain >= alignment * 0.5f) {
                fixedShortSide = fixedShortSide + alignment;
            }
        }

        // Swap width and height because of orientation
        if (width == shortSide) {
            size.set(fixedShortSide, base);
        } else {
            size.set(base, fixedShortSide);
        }
        return size;
    }

    /**
     * Factors to calculate bit-rate from video size and frame-rate
     */
    public final static double DEFAULT_BIT_RATE_FACTOR_HIGH_1 = 0.168f;
    public final static double DEFAULT_BIT_RATE_FACTOR_HIGH_2 = 0.11f;
    public final static double DEFAULT_BIT_RATE_FACTOR_MIDDLE = 0.15f;
    public final static double DEFAULT_BIT_RATE_FACTOR_LOW = 0.25f;

    static final int DEFAULT_HEIGHT = 1280;
    static final float SIZE_FACTOR_HIGH = 1f;
    static final float SIZE_FACTOR_MIDDLE = 0.75f;
    static final float SIZE_FACTOR_MIDDLE_480 = 0.5625f;
    static final float SIZE_FACTOR_LOW = 0.5f;

    private final Point size = new Point();

    public int calculateBitRate(int width, int height, int frameRate) {
        if (customBitRate > 0) {
            return customBitRate;
        }
        double bitRateFactor = 0.2;
        switch (this) {
            case High:
                // 码率与 width * height * frameRate 呈正比，高帧率使用较大的系数
                bitRateFactor = frameRate >= 45 ? DEFAULT_BIT_RATE_FACTOR_HIGH_1 : DEFAULT_BIT_RATE_FACTOR_HIGH_2;
                break;
            case Middle:
            case Middle480:
                bitRateFactor = DEFAULT_BIT_RATE_FACTOR_MIDDLE;
                break;
            case Low:
                bitRateFactor = DEFAULT_BIT_RATE_FACTOR_LOW;
                break;
            case RAW:
                bitRateFactor = 0.12;
                break;
        }

        // The product is formed in int before scaling. For example, High at 1280x720 and 60 fps
        // gives 55,296,000 × 0.168, about 9.29 million.
        return (int) (width * height * frameRate * bitRateFactor);
    }

    @Override
    public String toString() {
        switch (this) {
            case High:
                return "High";
            case Middle:
                return "Middle";
            case Middle480:
                return "Middle480";
            case Low:
                return "Low";
            // RAW reaches this branch and yields an empty string.
            default:
                return "";
        }
    }
}
