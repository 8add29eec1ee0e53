/*
 * Event names and field keys for the monitoring reports sent by GameRecorderImpl. Start, pause,
 * resume and stop are reported on each call. The result event carries media type, quality, codec,
 * frame rate, the overall result and the per-track result codes under these keys.
 */
package com.bytedance.ttgame.record;

class RecordConstants {

    public static final String EVENT_START_RECORDING = "ulien_recorder_start_recording";
    public static final String EVENT_STOP_RECORDING = "ulien_recorder_stop_recording";

    public static final String EVENT_PAUSE_RECORDING = "ulien_recorder_pause_recording";
    public static final String EVENT_RESUME_RECORDING = "ulien_recorder_resume_recording";

    public static final String EVENT_RECORDING_RESULT = "ulien_recorder_recoding_result";

    public static final String KEY_MEDIA_TYPE = "media_type";
    public static final String KEY_FPS = "fps";
    public static final String KEY_FPS_AMPLITUDE = "fps_amplitude";
    public static final String KEY_VIDEO_QUALITY = "v_quality";
    public static final String KEY_AUDIO_CODEC = "audio_codec";

    public static final String KEY_RESULT = "result";
    public static final String KEY_VIDEO_RESULT = "v_result";
    public static final String KEY_AUDIO_RESULT = "a_result";

}
