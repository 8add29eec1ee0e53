/*
 * Holds the outcome of one recording. GameRecorderImpl.start creates it, its video and audio
 * callbacks fill it in, and the listener receives it in onFinished. Success and result path follow
 * the mode: video modes look only at the video result, and AUDIO_ONLY only at the audio result.
 */
package com.bytedance.ttgame.record;

import com.bytedance.ttgame.record.video.RecordResult;

public class RecordSession {

    public RecordSession(GameRecordConfig config) {
        this.config = config;
    }

    GameRecordConfig config;
    boolean videoStopped = false;
    RecordResult videoResult = null;

    boolean audioFirstFrame = false;
    AudioResult audioResult = null;

    static class AudioResult {
        /**
         * Integer.MIN_VALUE means no code has been reported yet. onError stores a code, and a
         * successful finish resets it to 0.
         */
        int errorCode = Integer.MIN_VALUE;
        boolean success;
        boolean finished;
        String filePath;
        public AudioResult(boolean success, String path) {
            this.success = success;
            this.filePath = path;
        }
        boolean isFinished() {
            return finished;
        }
    }

    public GameRecordConfig getConfig() {
        return config;
    }

    public boolean isSuccess() {
        RecordMode mode = config.mode;
        if (mode == RecordMode.VIDEO_FIRST || mode == RecordMode.VIDEO_ONLY) {
            return isVideoSuccess();
        }
        if (mode == RecordMode.AUDIO_ONLY) {
            return isAudioSuccess();
        }
        return isVideoSuccess() && isAudioSuccess();
    }

    public boolean isVideoSuccess() {
        return videoResult != null && videoResult.isSuccess();
    }

    public boolean isAudioSuccess() {
        return audioResult != null && audioResult.success;
    }

    public String getResultPath() {
        RecordMode mode = config.mode;
        if (mode == RecordMode.VIDEO_FIRST || mode == RecordMode.VIDEO_ONLY) {
           return getVideoPath();
        }
        if (mode == RecordMode.AUDIO_ONLY) {
            return getAudioPath();
        }
        return null;
    }

    public String getVideoPath() {
        return videoResult != null ? videoResult.getMainFilePath() : null;
    }

    public String getAudioPath() {
        return audioResult != null ? audioResult.filePath : null;
    }

    /**
     * If audio has begun and video has not stopped, this waits for audio to finish. If video has
     * stopped and no audio frame arrived, it waits for the video result to be over. Otherwise
     * (both flags set or neither set) it needs the video result over and an audioResult present,
     * finished or not.
     */
    boolean isComplete() {
        if (!videoStopped && audioFirstFrame) {
            return audioResult != null && audioResult.isFinished();
        }
        if (videoStopped && !audioFirstFrame) {
            return videoResult != null && videoResult.isOver();
        }
        return videoResult != null && videoResult.isOver() && audioResult != null;
    }

}
