/*
 * Holds extra media settings on top of the MediaOptions defaults. There are no setters, so each
 * getter returns the initial value shown, such as -1 for scale and 5000 for timeoutMillis.
 */
package com.bytedance.im.sugar.multimedia;

public class ActivityCounter extends MediaOptions {
    private float scale = -1;
    private int rotation = 0;
    private int blurRadius = 0;
    private int brightness = 0;
    private int contrast = 0;
    private int timeoutMillis = 5000;
    private int retryLimit = 0;

    public int getBrightness() {
        return brightness;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getContrast() {
        return contrast;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public float getScale() {
        return scale;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }
}
