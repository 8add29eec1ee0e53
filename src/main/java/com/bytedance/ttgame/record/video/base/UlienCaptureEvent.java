/*
 * Capture-stage event carrying a code, a Chinese description, an optional data string and a
 * creation timestamp.
 */
package com.bytedance.ttgame.record.video.base;

import com.bytedance.ttgame.record.video.UlienEvent;

public class UlienCaptureEvent extends UlienEvent {
    public static final int EVENT_START_CAPTURING = 0;

    public static final int EVENT_STOP_CAPTURING = 1;

    public static final int EVENT_VIDEO_STATIST = 9;

    public static final int EVENT_START_CAPTURED_SUCCESS = 11;

    /**
     * Filled by create from code2desc; unknown codes get an empty string.
     */
    public String describe;
    /**
     * Null until a caller assigns it.
     */
    public String data;
    public long eventTimeNs;

    public UlienCaptureEvent(int code, String describe) {
        super(code);
        this.describe = describe;
        // System.nanoTime is a monotonic clock. The value is only useful for measuring intervals
        // between events, not as wall-clock time.
        this.eventTimeNs = System.nanoTime();
    }

    public static UlienCaptureEvent create(int code) {
        return new UlienCaptureEvent(code, code2desc(code));
    }

    @Override
    public String toString() {
        return "UlienCaptureEvent{" +
                "code=" + code +
                ", describe='" + describe + '\'' +
                ", data='" + data + '\'' +
                ", eventTimeNs='" + eventTimeNs + '\'' +
                '}';
    }

    public static String code2desc(int code) {
        switch (code) {
            case EVENT_START_CAPTURING:
                return "开始捕获画面";
            case EVENT_STOP_CAPTURING:
                return "停止捕获画面";
            case EVENT_START_CAPTURED_SUCCESS:
                return "调用startCapture成功";
            case EVENT_VIDEO_STATIST:
                return "VIDEO STATIST";
            default:
                return "";
        }
    }
}
