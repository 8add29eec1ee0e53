/*
 * Immutable result of one speech recognition, holding the recognised text, the voice id, its
 * duration value and the raw data it came from.
 */
package com.bytedance.ttgame.module.asr.api;

import org.jetbrains.annotations.NotNull;

public class ASRResult {

    private final String translateResult;
    private final String voiceId;
    private final String originalData;
    private final long voiceTime;

    /**
     * The argument order puts voiceTime before originalData, which differs from the field order,
     * so callers passing positional arguments must follow this signature.
     */
    public ASRResult(String translateResult, String voiceId, long voiceTime, String originalData) {
        this.translateResult = translateResult;
        this.voiceId = voiceId;
        this.voiceTime = voiceTime;
        this.originalData = originalData;
    }

    public String getOriginalData() {
        return originalData;
    }

    public String getTranslateResult() {
        return translateResult;
    }


    public String getVoiceId() {
        return voiceId;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    /**
     * Includes all four fields, quoting the three strings.
     */
    @NotNull
    @Override
    public String toString() {
        return "ASRResult{" +
                "translateResult='" + translateResult + '\'' +
                ", voiceId='" + voiceId + '\'' +
                ", voiceTime=" + voiceTime +
                ", originalData='" + originalData + '\'' +
                '}';
    }
}
