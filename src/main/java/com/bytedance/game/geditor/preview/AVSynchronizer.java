/*
 * Drives preview playback by keeping a list of MediaPreview objects in step with one
 * CompositeClock, and mirrors each transition into the controller's play status holder. prepare
 * must run first: it prepares each preview with the current seek serial and picks the clock
 * source. start resumes the clock and previews and posts message 101, the tick that syncFrame
 * keeps rescheduling, while pause stops the clock and drops the pending tick. Positions reach the
 * handler as message 3 in microseconds, and seek raises the serial before forwarding the clamped
 * target to every preview.
 */
package com.bytedance.game.geditor.preview;

import android.view.Surface;

import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler;
import com.bytedance.game.geditor.PreviewController;
import com.bytedance.game.geditor.api.GMediaPreview.PlayStatus;
import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.util.CompositeClock;
import com.bytedance.game.geditor.util.EditorLogger;
import com.bytedance.game.geditor.util.TimeSource;

import java.util.ArrayList;
import java.util.List;

// NOTE : AVSynchronizer 做了音视频渲染的同步

public class AVSynchronizer {

    private final EditorEventHandler messageHandler;
    /**
     * Previews in the order they were added; prepare, seek and each tick walk this order.
     */
    private final List<MediaPreview> synchronizers = new ArrayList<>();
    /**
     * Last VideoPreview added; after prepare and seek it is told to update at the new position.
     */
    private MediaPreview videoSynchronizer;

    private final PreviewController previewContext;
    private final CompositeClock clock = new CompositeClock();

    private final long durationUs;

    private long rendererPositionUs;
    private boolean playing = false;

    /**
     * Starts at 1 and grows by one per seek; passed to each preview's prepare and seek.
     */
    private int seekSerial = 1;
    /**
     * Uptime in microseconds of the last position report, set at construction so the first report
     * comes at least 200 ms later.
     */
    private long lastSyncTimeUs; // micro seconds

    public AVSynchronizer(EditorEventHandler eventHandler
        , long durationUs, PreviewController previewContext) {

        this.messageHandler = eventHandler;
        this.previewContext = previewContext;

        this.durationUs = durationUs;
        lastSyncTimeUs = TimeSource.uptimeMillis() * 1000;
    }

    private void notifyStatus(PlayStatus playStatus) {
        previewContext.getPlayStatusHolder().onEvent(playStatus, 0, "");
    }

    private PlayStatus getPlayStatus() {
        return previewContext.getPlayStatusHolder().getStatus();
    }

    public void start() {
        EditorLogger.instance.info("AVSynchronizer call start begin");

        // When the status holder refuses the move to PLAYING, start leaves the clock and previews
        // untouched.
        if (!getPlayStatus().canRoute(PlayStatus.PLAYING)) {
            return;
        }

        clock.start();
        for (MediaPreview synchronizer : synchronizers) {
            synchronizer.resume();
        }

        playing = true;
        notifyStatus(PlayStatus.PLAYING);
        // Starts the tick loop; pause removes it and seek re-posts it while playing.
        messageHandler.postMessage(101, null);

        EditorLogger.instance.info("AVSynchronizer call start end");
    }

    /**
     * One playback tick: reads the clock, advances previews, reports the position and reschedules
     * 101 for 10 ms after this tick's uptime, the clock the handler schedules by. Any pending 101
     * is removed first, so only one tick stays queued.
     */
    public void syncFrame() {
        messageHandler.removeMessages(101);

        rendererPositionUs = clock.syncTime();

        long renderTimeMills = TimeSource.uptimeMillis();

        if (GMediaEditorConfig.INSTANCE.getFRAME_DEBUG()) {
            EditorLogger.instance.debug("AVSynchronizer mRendererPositionUs = "
                + rendererPositionUs);
        }

        // report the position at most every 200 ms
        boolean backToLive = false;

        long sysTimeUs = TimeSource.uptimeMillis() * 1000;
        // 200000 us is 200 ms: with the last report at 1,000,000 and now 1,250,000, a report goes
        // out and the mark moves to 1,250,000.
        if (sysTimeUs - lastSyncTimeUs > 200000) {
            backToLive = true;
            lastSyncTimeUs = sysTimeUs;
        }

        // update pending synchronizers
        boolean ended = false;
        for (MediaPreview synchronizer : synchronizers) {
            // Previews in state 2 are moved to the clock position; an AudioPreview in any other
            // state counts as the end of playback.
            if (synchronizer.getState() == 2) {
                synchronizer.updateState(false, rendererPositionUs);
                continue;
            }

            if (synchronizer instanceof AudioPreview) {
                ended = true;
            }
        }
        // On end no next tick is scheduled, and the reported position is the full duration rather
        // than the clock value.
        if (ended) {
            playing = false;
            notifyStatus(PlayStatus.COMPLETED);
            messageHandler.postMessage(3, durationUs);
            return;
        }

        // periodically notify the current position
        if (backToLive) {
            messageHandler.postMessage(3, rendererPositionUs);
        }

        // schedule next sync
        messageHandler.postMessageAtTime(101
            , renderTimeMills + 10L, null);
    }

    public void pause() {
        EditorLogger.instance.info("AVSynchronizer call pause begin");

        // Pause only acts when the status can move to READY_TO_PLAY.
        if (!getPlayStatus().canRoute(PlayStatus.READY_TO_PLAY)) {
            return;
        }

        playing = false;
        notifyStatus(PlayStatus.READY_TO_PLAY);

        clock.stop();
        for (MediaPreview synchronizer : synchronizers) {
            synchronizer.pause();
        }

        // Dropping the queued tick stops syncFrame from running again until start or seek posts
        // 101.
        messageHandler.removeMessages(101);

        EditorLogger.instance.info("AVSynchronizer call pause end");
    }

    public void shutdown() {
        EditorLogger.instance.info("AVSynchronizer call shutdown");
        for (MediaPreview synchronizer : synchronizers) {
            synchronizer.shutdown();
        }
    }

    public void addSynchronizer(MediaPreview synchronizer) {
        synchronizers.add(synchronizer);

        if (synchronizer instanceof VideoPreview) {
            videoSynchronizer = synchronizer;
        }
    }

    public void prepare() {
        EditorLogger.instance.info("AVSynchronizer call prepare begin");

        for (MediaPreview synchronizer : synchronizers) {

            // The first preview that fails stops prepare with FAILED and error -1001; previews
            // after it are not prepared and the status never reaches READY_TO_PLAY.
            if (!synchronizer.prepare(seekSerial)) {
                notifyStatus(PlayStatus.FAILED);

                previewContext.getPrepareHolder()
                    .onError(-1001, "", 0, "");
                return;
            }

            // Each prepared preview replaces the external clock, so the last one in the list
            // becomes the clock source.
            clock.setExternalClock(synchronizer.asHost());
        }

        if (videoSynchronizer != null) {
            videoSynchronizer.updateState(true, 0);
        }

        notifyStatus(PlayStatus.READY_TO_PLAY);
        // Duration is reported in seconds: 2,500,000 us gives 2.5.
        previewContext.getPrepareHolder().onSuccess(durationUs / 1E06);

        EditorLogger.instance.info("AVSynchronizer call prepare end");
    }

    public void seek(long positionUs) {
        EditorLogger.instance.info("AVSynchronizer call seek begin: " + positionUs);

        // Clamp into [0, duration]: with a 10,000,000 us clip, 12,000,000 becomes 10,000,000 and
        // -5 becomes 0.
        long targetUs = positionUs;
        if (positionUs > durationUs) {
            targetUs = durationUs;
        } else if (positionUs < 0) {
            targetUs = 0;
        }

        // The clamp runs first, but a seek while IDLE or FAILED changes nothing and reports no
        // result.
        if (getPlayStatus() == PlayStatus.IDLE
            || getPlayStatus() == PlayStatus.FAILED) {
            return;
        }

        seekSerial++;
        for (MediaPreview synchronizer : synchronizers) {
            synchronizer.seek(seekSerial, targetUs);
        }

        messageHandler.postMessage(3, targetUs);

        if (videoSynchronizer != null) {
            videoSynchronizer.updateState(true, targetUs);
        }

        // Leaving COMPLETED through a seek returns to PLAYING or READY_TO_PLAY according to the
        // playing flag.
        if (getPlayStatus() == PlayStatus.COMPLETED) {
            notifyStatus(playing ? PlayStatus.PLAYING : PlayStatus.READY_TO_PLAY);
        }

        previewContext.getSeekHolder().onResult(0, "");

        // A seek while playing restarts the tick at once.
        if (playing) {
            messageHandler.postMessage(101, null);
        }

        EditorLogger.instance.info("AVSynchronizer call seek end : " + positionUs);
    }

    public void setSurface(Surface surface) {
        // Every VideoPreview in the list gets the surface, not only videoSynchronizer.
        for (MediaPreview synchronizer : synchronizers) {
            if (synchronizer instanceof VideoPreview) {
                ((VideoPreview) synchronizer).setSurface(surface);
            }
        }
    }

}
