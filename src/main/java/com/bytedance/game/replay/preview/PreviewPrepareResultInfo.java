package com.bytedance.game.replay.preview;

/**
 * The prepare result as BaseReplayPlayer writes it (JSON keys are the field names).
 */
public class PreviewPrepareResultInfo {
    public int errorCode;
    public String errorInfo;
    public int texturePtr;
    public double duration;
    public int displayWidth;
    public int displayHeight;
}
