/*
 * Wraps an audio encoder event code and an optional payload so that it can travel the same
 * listener path as video events. GameRecorderImpl builds one from each encoder onEvent call.
 */
package com.bytedance.ttgame.record;

import com.bytedance.ttgame.record.video.UlienEvent;

public class AudioRecordEvent extends UlienEvent {

    Object data;

    public AudioRecordEvent(int code) {
        super(code);
    }

    public AudioRecordEvent(int code, Object data) {
        super(code);
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UlienAudioEvent{" +
                "code=" + code +
                ", data=" + data +
                ", desc=" + describeCode(code) +
                '}';
    }

    /**
     * Maps the three known codes to fixed text, and any other code to a fallback that includes the
     * number.
     */
    public static String describeCode(int code) {
        switch (code) {
            case 130001:
                return "音频首帧";
            case 130002:
                return "开始音频编码";
            case 130003:
                return "停止音频编码";
            default:
                return "no describe, " + code;
        }
    }
}
