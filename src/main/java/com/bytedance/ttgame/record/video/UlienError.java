/*
 * Base for capture errors: an immutable numeric code, a message and a System.nanoTime stamp, plus
 * the result codes that RecordResult uses.
 */
package com.bytedance.ttgame.record.video;

public abstract class UlienError {
    // 录屏结果返回状态码
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCELLED = -2;

    public final int code;
    public long eventTimeNs;
    public String message;

    /**
     * This constructor leaves message null and eventTimeNs 0.
     */
    public UlienError(int code) {
        this.code = code;
    }

    public UlienError(final int code, final String message) {
        this.code = code;
        this.message = message;
        // nanoTime is only useful for comparing with other nanoTime values, not as a wall-clock
        // time.
        this.eventTimeNs = System.nanoTime();
    }

    @Override
    public String toString() {
        return "UlienError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", eventTimeNs='" + eventTimeNs + '\'' +
                '}';
    }
}
