package com.bytedance.ttgame.record.video;

public interface SupportCaptureCallBack {
    void onResult(boolean supportCapture);
}
