/*
 * VideoView that reports how long playback ran. start records the start time, and both pause and
 * detaching from the window compute the elapsed whole seconds and send a clone_video_end event.
 * Every field in the package-visible eventParams map goes out with each report.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.jalrofen.together.analytics.PageMonitor;

import java.util.HashMap;
import java.util.Map;

public class ReportVideoView extends VideoView {
    public ReportVideoView(Context context) {
        super(context);
    }

    public ReportVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    long startTimeMillis;
    private long playDuration;
    Map<String, Object> eventParams = new HashMap<>();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With no start the duration is 0. Otherwise milliseconds are cut down to whole seconds,
        // so 2500 ms reports 2. startTimeMillis is kept, so a detach after a pause measures from
        // the last start again and sends another event.
        playDuration = startTimeMillis == 0 ? 0 : System.currentTimeMillis() - startTimeMillis;
        eventParams.put("duration", playDuration / 1000);
        PageMonitor.getInstance().reportEvent("clone_video_end", eventParams);
    }

    @Override
    public void pause() {
        super.pause();
        playDuration = startTimeMillis == 0 ? 0 : System.currentTimeMillis() - startTimeMillis;
        eventParams.put("duration", playDuration / 1000);
        PageMonitor.getInstance().reportEvent("clone_video_end", eventParams);
    }

    @Override
    public void start() {
        super.start();
        // Each start resets the clock, so after a resume only the time since the resume is
        // counted.
        startTimeMillis = System.currentTimeMillis();
        playDuration = 0;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
    }
}
