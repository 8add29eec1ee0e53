/*
 * Holds the recorder's tunable options with built-in defaults and replaces them from a settings
 * JSON object. SettingsManager creates one holder and calls resolveSettings with cached or freshly
 * downloaded JSON, and readers then use the getters, so values can change between reads. Only the
 * nested "recorder_applicable_config" object is read, and everything else in the JSON is ignored.
 */
package com.bytedance.grecorder.base.settings;

import com.bytedance.grecorder.base.log.RecorderLog;

import org.json.JSONObject;

public class SettingsHolder {
    private final String TAG = "SettingsHolder";
    private boolean isSupportRecord = false;
    /**
     * Defaults here match the fallback values in resolveSettings, so a key missing from the config
     * gives the same value as never resolving.
     */
    private int videoFrameBufferLimit = 10;
    private int audioInputBufferLimit = 10;  // default to 10
    private int unConsumeAudioFrameSampleCount = 2;
    private boolean openAudio = true;
    private boolean openPeriodLog = false;
    private boolean openAllDebugLog = false;
    private boolean checkEmptyFrame = false;

    public boolean isCheckEmptyFrame() {
        return checkEmptyFrame;
    }

    public int getAudioEncodeInputBufferLimit() {
        return audioInputBufferLimit;
    }

    public int getUnConsumeAudioFrameSampleCount() {
        return unConsumeAudioFrameSampleCount;
    }

    public boolean isOpenAllDebugLog() {
        return openAllDebugLog;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }

    public boolean isOpenPeriodLog() {
        return openPeriodLog;
    }

    @Override
    public String toString() {
        return "SettingsHolder{" +
                "TAG='" + TAG + '\'' +
                ", isSupportRecord=" + isSupportRecord +
                ", mVideoFrameBufferLimit=" + videoFrameBufferLimit +
                ", mAudioInputBufferLimit=" + audioInputBufferLimit +
                ", mUnConsumeAudioFrameSampleCount=" + unConsumeAudioFrameSampleCount +
                ", isOpenAudio=" + openAudio +
                ", isOpenPeriodLog=" + openPeriodLog +
                ", isOpenAllDebugLog=" + openAllDebugLog +
                ", isCheckEmptyFrame=" + checkEmptyFrame +
                '}';
    }

    /**
     * Every field is reassigned from the config object, so a key absent in a later config reverts
     * to its default rather than keeping the previous value; for example a config holding only
     * is_open_audio false still resets audio_encode_input_buffer_limit to 10. A null argument or a
     * missing nested object leaves all fields unchanged.
     */
    void resolveSettings(JSONObject settings) {
        if (settings == null) {
            return;
        }

        JSONObject accountRecordConfig = settings.optJSONObject("recorder_applicable_config");
        if (accountRecordConfig != null) {
            isSupportRecord = accountRecordConfig.optBoolean("is_support_record", false);
            videoFrameBufferLimit = accountRecordConfig.optInt("video_frame_buffer_limit", 10);
            audioInputBufferLimit = accountRecordConfig.optInt("audio_encode_input_buffer_limit", 10);
            unConsumeAudioFrameSampleCount = accountRecordConfig.optInt("un_consume_audio_frame_sample_count", 2);
            openAudio = accountRecordConfig.optBoolean("is_open_audio",true);
            openPeriodLog = accountRecordConfig.optBoolean("is_open_period_log", false);
            openAllDebugLog = accountRecordConfig.optBoolean("is_open_all_debug_log", false);
            checkEmptyFrame = accountRecordConfig.optBoolean("is_check_empty_frame", false);
        }

        // Logs the raw JSON and the resulting state together, so a value that fell back to its
        // default can be spotted.
        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "resolveSettings: settings = [ " + settings.toString() + " ] , " + "SettingsHolder = [ " + this.toString()  + " ]");
        }
    }
}
