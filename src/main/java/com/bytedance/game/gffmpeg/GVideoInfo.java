/*
 * Holds the media details that parseMediaInfo fills in. For audio only durationUs is set, and the
 * other fields keep their zero or empty defaults.
 */
package com.bytedance.game.gffmpeg;

public class GVideoInfo {

    public int width = 0;
    public int height = 0;
    public long durationUs = 0;
    public int rotate = 0;
    public String timeBase = "";

    @Override
    public String toString() {
        return "GVideoInfo{" +
                "width=" + width +
                ", height=" + height +
                ", durationUs=" + durationUs +
                ", rotate=" + rotate +
                ", timeBase=" + timeBase +
                '}';
    }
}
