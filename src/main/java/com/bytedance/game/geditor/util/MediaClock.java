package com.bytedance.game.geditor.util;

/**
 * Source of the current playback time, read by CompositeClock.syncTime.
 */
public interface MediaClock {

    /**
     * Time base of current frame.
     */
    long getTime();
}
