/*
 * Muxer that holds off until both a video track and an audio track have been added, but gives up
 * on audio after a short wait. isReady scans the inherited track list and stores the matching
 * entries in videoTrack and audioTrack. It also stamps the time the video track was first seen,
 * and that stamp is never reset.
 */
package com.bytedance.ttgame.record;

import android.os.SystemClock;

import com.bytedance.gamerecord.ulien.common.MuxerWrapper;
import com.bytedance.ttgame.record.video.codec.VideoTrackSelector;
import com.bytedance.ttgame.record.video.utils.UlienLog;

class AVSyncMuxerWrapper extends VideoTrackSelector {
    private static final String TAG6 = "AVSyncMuxerWrapper";

    protected MuxerWrapper.MediaTrackInfo audioTrack;

    private long audioWaitTimeoutMs = 200;

    // for check audio wait timeout
    private long lastVideoTimeMs = 0;

    public AVSyncMuxerWrapper(String path) {
        super(path);
    }

    @Override
    public boolean isReady() {
        long now = SystemClock.elapsedRealtime();

        boolean hasVideo = false;
        boolean hasAudio = false;
        for (MediaTrackInfo info : tracks) {
            if (info != null) {
                if (info.getTrackType().equals("video")) {
                    videoTrack = info;
                    // remember when the video track was first seen
                    if (lastVideoTimeMs == 0) {
                        lastVideoTimeMs = now;
                    }
                    hasVideo = true;
                }
                if (info.getTrackType().equals("audio")) {
                    audioTrack = info;
                    hasAudio = true;
                }
            }
        }

        // Example: video is first seen at 5000 ms and no audio track exists. A call at 5150 ms
        // returns false, and a call at 5200 ms returns true, reporting ready without audio.
        if (hasVideo && !hasAudio && now - lastVideoTimeMs >= audioWaitTimeoutMs) {
            // 音频迟迟未收到，超时忽略
            UlienLog.w(TAG6, "Ignore audio track, because waiting timeout.");
            return true;
        }

        if (hasVideo && hasAudio) {
            UlienLog.w(TAG6, "video track and audio track ready");
        }

        return hasVideo && hasAudio;
    }
}
