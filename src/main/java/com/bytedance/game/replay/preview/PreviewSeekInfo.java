package com.bytedance.game.replay.preview;

/**
 * The result of one seek, sent to the seek callback as JSON.
 */
public class PreviewSeekInfo {
    public int errorCode;
    public String errorInfo;

    public PreviewSeekInfo(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }
}
