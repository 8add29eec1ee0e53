/*
 * Builds a capture config from the caller's one and keeps its quality and frame-rate settings.
 * When the previous session saved both a positive rate and a positive interval, it replaces the
 * frame rate and interval with those values, keeping the caller's amplitude and expected game fps.
 */
package com.bytedance.ttgame.record.video;

import android.content.Context;

import com.bytedance.ttgame.record.video.codec.Quality;
import com.bytedance.ttgame.record.video.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReuseCaptureConfigImpl implements CaptureConfig {

    private Quality quality = Quality.High;
    private VFrameRate fps = VFrameRate.FPS_30;

    private ReuseCaptureConfigImpl() {
    }

    @Override
    public Quality captureQuality() {
        return quality;
    }

    @Override
    public VFrameRate captureVideoFPS() {
        return fps;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jo = new JSONObject();
        try {
            // If a JSON put fails, the error is printed and a partial object is returned.
            jo.put("quality", quality.toString());
            jo.put("v_fps", fps.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public ReuseCaptureConfigImpl(Context context, CaptureConfig startUserConfig) {
        this.quality = startUserConfig.captureQuality();
        this.fps = startUserConfig.captureVideoFPS();
        int lastFrameRate = SPUtils.getLastFrameRate(context);
        float lastFrameInterval = SPUtils.getLastFrameInterval(context);
        // 复用上次录屏的帧率和帧间隔
        if (lastFrameRate > 0 && lastFrameInterval > 0) {
            this.fps = VFrameRate.customize(
                    lastFrameRate,
                    this.fps.upAmplitude,
                    this.fps.expectGameFps,
                    lastFrameInterval
            );
        }
    }
}
