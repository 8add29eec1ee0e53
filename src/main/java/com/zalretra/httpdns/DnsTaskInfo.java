/*
 * Holds an immutable record of one DNS lookup: its duration, its source (HTTPDNS or local DNS) and
 * a network error code.
 */
package com.zalretra.httpdns;

public class DnsTaskInfo {
    private final long mDuration;
    private final TaskInfoSource mType;
    private final int mNetError;

    public enum TaskInfoSource {
        HTTPDNS(0), LOCALDNS(1);

        final int mValue;

        TaskInfoSource (int value) {
            mValue = value;
        }
    }

    public DnsTaskInfo(long duration, TaskInfoSource type, int error) {
        mDuration = duration;
        mType = type;
        mNetError = error;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getNetError() {
        return mNetError;
    }

    /**
     * Returns the source's numeric code, 0 for HTTPDNS or 1 for LOCALDNS, and throws
     * NullPointerException if the type was null.
     */
    public int getType() {
        return mType.mValue;
    }
}
