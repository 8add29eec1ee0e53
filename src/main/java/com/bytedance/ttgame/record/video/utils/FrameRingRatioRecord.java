/*
 * Counts events in time sections of a fixed length, keeping the current section and the two before
 * it. Callers should call checkIfUpdateSection before hit, so an event that closes a section lands
 * in the new one.
 */
package com.bytedance.ttgame.record.video.utils;

import java.util.Arrays;

/**
 * Count the number of frames occurred in a period
 */
public class FrameRingRatioRecord {
    protected static final int INDEX_OLDEST = 0;
    protected static final int INDEX_MIDDLE = 1;
    protected static final int INDEX_CURRENT = 2;
    private final long[] countsPerSection = new long[3];
    private long sectionCount = 0;
    private long lastSectionStartMs = 0;
    private final long sectionDurationMs;

    public FrameRingRatioRecord(long sectionDurationMs) {
        this.sectionDurationMs = sectionDurationMs;
    }

    private void advanceSection() {
        sectionCount ++;
        shiftCounts(countsPerSection);
    }

    public boolean checkIfUpdateSection(long currentTimeMs) {
        // The first call only anchors the section start, so nothing advances until a full duration
        // has passed.
        if (lastSectionStartMs <= 0) {
            lastSectionStartMs = currentTimeMs;
        }
        // Sections start at the triggering call, not on fixed boundaries, and a long pause still
        // shifts the counts only once.
        if (currentTimeMs - lastSectionStartMs >= sectionDurationMs) {
            advanceSection();
            lastSectionStartMs = currentTimeMs;
            return true;
        }
        return false;
    }

    public long getCountIn(int section) {
        return countsPerSection[section];
    }

    public float getCountPerSecondIn(int section) {
        if (sectionDurationMs > 0) {
            // For example, 200 hits in a 10000 ms section give 20 per second; a non-positive
            // duration yields 0.
            return getCountIn(section) * 1000f / sectionDurationMs;
        } else {
            return 0;
        }
    }

    public long getPastSectionsCount() {
        return sectionCount;
    }

    public void hit() {
        countsPerSection[INDEX_CURRENT] ++;
    }

    private void shiftCounts(long[] counts) {
        counts[INDEX_OLDEST] = counts[INDEX_MIDDLE];
        counts[INDEX_MIDDLE] = counts[INDEX_CURRENT];
        counts[INDEX_CURRENT] = 0;
    }

    @Override
    public String toString() {
        return Arrays.toString(countsPerSection);
    }
}
