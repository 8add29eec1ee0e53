/*
 * Receives forwarded video and audio events and errors, and the completed RecordSession in
 * onFinished.
 */
package com.bytedance.ttgame.record;

import com.bytedance.ttgame.record.video.UlienError;
import com.bytedance.ttgame.record.video.UlienEvent;

public interface RecordListener {
    void onEvent(UlienEvent event);
    void onError(UlienError error);
    void onFinished(RecordSession session);
}
