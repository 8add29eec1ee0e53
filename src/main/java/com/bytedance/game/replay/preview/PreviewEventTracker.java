package com.bytedance.game.replay.preview;

import android.os.SystemClock;

import com.bytedance.game.geditor.api.EventTrackerListener;
import com.bytedance.game.geditor.config.GMediaEditorConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Times each player step (init, prepare, play, seek, ...) from eventStart to eventEnd and reports
 * it to the editor's event tracker as "replay_preview_<step>".
 */
public class PreviewEventTracker {
    public int originWidth;
    public int originHeight;
    public String previewId = "";
    public double displayRatio;
    public long previewDurationMs;

    private final HashMap<String, Long> startTimes = new HashMap<>();

    public synchronized void eventStart(String name) {
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    /**
     * A step that was never started is reported with a cost of 0.
     */
    public void eventEnd(String name, int code, String msg) {
        final Long start;
        synchronized (this) {
            start = startTimes.remove(name);
        }
        final long costMs = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        final JSONObject category = new JSONObject();
        final JSONObject metric = new JSONObject();
        final JSONObject extra = new JSONObject();
        try {
            category.put("code", code);
            category.put("preview_id", previewId);
            metric.put("cost_ms", costMs);
            metric.put("origin_width", originWidth);
            metric.put("origin_height", originHeight);
            metric.put("display_ratio", displayRatio);
            metric.put("preview_duration_ms", previewDurationMs);
            extra.put("msg", msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        final EventTrackerListener listener = GMediaEditorConfig.INSTANCE.getEventTrackerListener();
        listener.onEvent("replay_preview_" + name, category, metric, extra);
    }
}
