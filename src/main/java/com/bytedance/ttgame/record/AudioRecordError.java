/*
 * Error type for audio recording failures, carrying the encoder or hook error code and an optional
 * message.
 */
package com.bytedance.ttgame.record;

import com.bytedance.ttgame.record.video.UlienError;

public class AudioRecordError extends UlienError {

    public AudioRecordError(int code) {
        super(code);
    }

    public AudioRecordError(int code, String message) {
        super(code, message);
    }

}
