/*
 * Provides the playback time from an internal PlaybackClock that can be started, stopped and set
 * directly. If an external clock is registered, syncTime first copies the external time into the
 * internal clock and then returns it.
 */
package com.bytedance.game.geditor.util;

public final class CompositeClock implements MediaClock {

    private final PlaybackClock internalClock;

    private MediaClock externalClock;

    public CompositeClock() {
        externalClock = null;
        internalClock = new PlaybackClock();
    }

    /**
     * A null argument is ignored; a second non-null clock throws, and nothing clears the external
     * clock once set.
     */
    public void setExternalClock(MediaClock externalClock) {
        if (externalClock != null) {
            if (this.externalClock != null) {
                throw new RuntimeException("Multiple renderer media clocks !");
            }
            this.externalClock = externalClock;
        }
    }

    public void stop() {
        internalClock.stop();
    }

    /**
     * Without an external clock this returns the internal running time unchanged.
     */
    public long syncTime() {
        if (externalClock != null) {
            setTime(externalClock.getTime());
        }
        return getTime();
    }

    @Override
    public long getTime() {
        return internalClock.getTime();
    }

    public void start() {
        internalClock.start();
    }

    public void setTime(long timeUs) {
        internalClock.setTime(timeUs);
    }
}
