/*
 * Recording-stage event with a code, a Chinese description, optional data and a creation
 * timestamp. create(code) builds one with its description and the current time.
 */
package com.bytedance.ttgame.record.video.codec;

import com.bytedance.ttgame.record.video.UlienEvent;

public class UlienRecordEvent extends UlienEvent {
    public static final int EVENT_START_ENCODING_VIDEO = 2;

    public static final int EVENT_ENCODING_VIDEO_END = 4;

    public static final int EVENT_ENCODING_FIRST_FRAME = 5;

    public static final int EVENT_CAPTURED_RESULT = 200;

    /**
     * Still mapped by code2desc, so an event with this code keeps its description.
     */
    @Deprecated
    public static final int EVENT_START_ENCODING_AUDIO = 6;

    @Deprecated
    public static final int EVENT_ENCODING_AUDIO_END = 8;

    public final static int EVENT_GAME_STATE_CHANGED = 10;

    public String describe;
    public String data;
    public long eventTimeNs;

    public UlienRecordEvent(int code, String describe) {
        super(code);
        this.describe = describe;
        this.eventTimeNs = System.nanoTime();
    }

    /**
     * Leaves describe and data null and eventTimeNs at 0. The two-argument constructor, by
     * contrast, stamps System.nanoTime.
     */
    public UlienRecordEvent(int code) {
        super(code);
    }

    public static UlienRecordEvent create(int code) {
        return new UlienRecordEvent(code, code2desc(code));
    }

    @Override
    public String toString() {
        return "RecordEvent{" +
                "code=" + code +
                ", describe='" + describe + '\'' +
                ", data='" + data + '\'' +
                ", eventTimeNs='" + eventTimeNs + '\'' +
                '}';
    }

    /**
     * Unknown codes return an empty string rather than a fallback text with the number.
     */
    public static String code2desc(int code) {
        switch (code) {
            case EVENT_START_ENCODING_VIDEO:
                return "开始视频编码";
            case EVENT_ENCODING_VIDEO_END:
                return "视频编码完成";
            case EVENT_ENCODING_FIRST_FRAME:
                return "视频第一帧";
            case EVENT_START_ENCODING_AUDIO:
                return "开始音频编码";
            case EVENT_ENCODING_AUDIO_END:
                return "音频编码完成";
            case EVENT_CAPTURED_RESULT:
                return "录制结果";
            case EVENT_GAME_STATE_CHANGED:
                return "GAME BLOCKED OR RESUMED";
            default:
                return "";
        }
    }
}
