/*
 * Describes a capture frame-rate target: an expected capture FPS, an upward tolerance, an optional
 * expected game FPS and an optional frame interval. Three shared presets cover game-native, 30 and
 * 60 FPS. The customize overloads all chain down to one package-private factory, which clamps the
 * tolerance and fills the mutable fields. toJSONObject and toString export the same four values as
 * JSON text.
 */
package com.bytedance.ttgame.record.video;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VFrameRate {
    public final int expectCaptureFPS;

    public final int upAmplitude;

    /**
     * -1 marks no fixed capture rate. Like the other presets, it leaves expectGameFps at 0 and the
     * frame interval at -1.
     */
    public static final VFrameRate GAME_ORIGINAL = new VFrameRate(-1, 15);

    public static final VFrameRate FPS_30 = new VFrameRate(30, 15);

    public static final VFrameRate FPS_60 = new VFrameRate(60, 15);

    /**
     * Stays -1 for the presets. Every customize path sets it, to 0 unless the four-argument
     * overload is given a value.
     */
    private double expectCaptureFrameInterval = -1;

    private VFrameRate(int fps, int upAmplitude) {
        this.expectCaptureFPS = fps;
        this.upAmplitude = upAmplitude;
    }

    /**
     *
     * @param expectCaptureVideoFPS 期望捕获的视频帧率
     * @param upAmplitude 上浮幅度，小于 0 时按 0 处理
     * @return 自定义的帧率
     */
    public static VFrameRate customize(int expectCaptureVideoFPS, int upAmplitude) {
        return customize(expectCaptureVideoFPS, upAmplitude, 0);
    }

    /**
     * 获取期望录制帧间隔
     */
    public double getExpectCaptureFrameInterval() {
        return expectCaptureFrameInterval;
    }

    /**
     * @param expectCaptureVideoFPS 目标录制帧率
     * @param upAmplitude 上浮幅度，小于 0 时按 0 处理
     * @param expectGameFps 期望的游戏帧率
     * @return 自定义的帧率
     */
    public static VFrameRate customize(int expectCaptureVideoFPS, int upAmplitude, int expectGameFps) {
        return customize(expectCaptureVideoFPS, upAmplitude, expectGameFps, 0);
    }

    /**
     * 同 customize(int expectCaptureVideoFPS, int upAmplitude, int expectGameFps)，增加帧间隔配置
     */
    static VFrameRate customize(int expectCaptureVideoFPS, int upAmplitude, int expectGameFps, double expectCaptureFrameInterval) {
        // A negative tolerance is clamped, so customize(30, -5) yields upAmplitude 0.
        VFrameRate frameRate = new VFrameRate(expectCaptureVideoFPS, Math.max(0, upAmplitude));
        frameRate.expectGameFps = expectGameFps;
        frameRate.expectCaptureFrameInterval = expectCaptureFrameInterval;
        return frameRate;
    }

    public int expectGameFps;

    public JSONObject toJSONObject() {
        Map<String, Integer> map = new HashMap<>();
        map.put("expectCaptureFPS", expectCaptureFPS);
        map.put("upAmplitude", upAmplitude);
        map.put("expectGameFps", expectGameFps);
        // The cast truncates toward zero, so an interval of 16.67 is written as 16 and a preset's
        // -1 stays -1. toString prints the full double instead.
        map.put("expectCaptureFrameInterval", (int) expectCaptureFrameInterval);
        return new JSONObject(map);
    }

    @Override
    public String toString() {
        return "{" +
                "\"expectCaptureFPS\":" + expectCaptureFPS +
                ",\"upAmplitude\":" + upAmplitude +
                ",\"expectGameFps\":" + expectGameFps +
                ",\"expectCaptureFrameInterval\":" + expectCaptureFrameInterval +
                '}';
    }
}
