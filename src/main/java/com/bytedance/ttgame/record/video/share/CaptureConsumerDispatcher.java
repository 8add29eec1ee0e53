package com.bytedance.ttgame.record.video.share;

import com.bytedance.ttgame.record.video.CaptureConsumer;

/**
 * Hands every captured frame to all registered consumers.
 */
public interface CaptureConsumerDispatcher extends CaptureConsumer {
    boolean addCaptureConsumer(CaptureConsumer consumer);

    boolean removeCaptureConsumer(CaptureConsumer consumer);

    boolean existConsumer();

    void removeAllConsumer();
}
