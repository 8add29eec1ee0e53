/*
 * Watches the stream of game frames to decide which ones to capture, and measures frame rate and
 * stutter along the way. onFrameReceive takes each frame through timestamp recording, jank
 * counting, optional dynamic rate tuning, one-second rate windows and finally the accept test.
 * That test's result tells the caller whether to capture the frame. A frame is accepted when it
 * comes at least frameIntervalLower after the last accepted one and is not part of a short run of
 * late frames. Dynamic tuning moves that bound, either by changing the capture target or by
 * nudging the bound directly. Tuning settings are static, are loaded by parseJSON and are shared
 * by every instance.
 */
package com.bytedance.ttgame.record.video.utils;

import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.MetricEvent;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.VFrameRate;
import com.bytedance.ttgame.record.video.base.UlienCaptureError;
import com.bytedance.ttgame.record.video.base.UlienCaptureEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FPSMonitor {
    private static final String LOG_TAG = "FPSMonitor";
    public static final long MIN_REPORT_INTERVAL_MS = 1000L;
    public static final long REPORT_INTERVAL_MS = 5000L;
    /**
     * Throttle for the per-window capture events; updateReportInterval overwrites it in the
     * constructor.
     */
    private long reportIntervalMs = 5000L;
    /**
     * Length of a jank section in ms. The first span of this length after the first frame is
     * tallied on its own. Zero turns section rotation off, so jank slots 0 to 2 stay at zero.
     */
    public static long sJankMonitorSectionDurationMs = 0L;
    /**
     * A frame gap counts as big jank only if it exceeds this and also exceeds two-thirds of the
     * span of the three gaps before it.
     */
    public static final long BIG_JANK_INTERVAL_MS = 125L;
    /**
     * Same test as the big-jank threshold with a lower bound; a big jank is therefore always a
     * small jank too.
     */
    public static final long SMALL_JANK_INTERVAL_MS = 84L;

    private static final int DEFAULT_MIN_CAPTURE_FPS = 15;
    private static final int DEFAULT_FPS_DOWNGRADE_STEP = 3;
    private static final long DEFAULT_ADAPT_FRAME_TIME_RANGE_MS = 10000L;
    private static final long DEFAULT_DYNAMIC_FPS_CHECK_TIME_RANGE_MS = 20000L;
    /**
     * Floor for the capture target. When a downgrade would go below it, adjustDynamicFps either
     * clamps to it or raises the stop error.
     */
    public static int sMinCaptureFps = DEFAULT_MIN_CAPTURE_FPS;
    /**
     * Zero or below disables the stop-capture error in adjustDynamicFps.
     */
    public static int sStopCaptureThreshold = 0;
    public static int sFpsDowngradeStep = DEFAULT_FPS_DOWNGRADE_STEP;
    //filter the timeout frames
    public static int sMaxTimeoutFrameCount = 1;
    public static boolean sDynamicRecordFps = false;
    public static boolean sAdaptFrameInterval = false;
    /**
     * Section length of the dynamic records. It is read when a monitor is built, so parseJSON
     * changes only affect monitors built afterwards.
     */
    public static long sDynamicFpsCheckTimeRange = DEFAULT_DYNAMIC_FPS_CHECK_TIME_RANGE_MS;
    public static int sDynamicRingFpsCheckThreshold = 5;
    public static int sDynamicExpectFpsDowngradeThreshold = 3;
    /**
     * Upgrades happen only when this is positive; the default of -1 leaves them off.
     */
    public static int sDynamicExpectFpsUpgradeThreshold = -1;
    /**
     * When this is not positive, timeoutThresholdMs stays at -1 and no frame is dropped as late.
     */
    public static int sDynamicTimeoutThreshold = -1;
    public static int sDynamicSmallJankCheckThreshold = 40;
    public static int sDynamicBigJankCheckThreshold = 40;
    public static float sDynamicSmallJankAdjustRate = 0.8f;
    public static float sDynamicBigJankAdjustRate = 0.8f;
    public static float sDynamicFpsAdjustRate = 0.8f;
    /**
     * Section length of the adapt records; like the dynamic range, it is read only at
     * construction.
     */
    public static long sAdaptFrameTimeRange = DEFAULT_ADAPT_FRAME_TIME_RANGE_MS;

    /**
     * Preset that supplies the expected game and capture rates; it is never null.
     */
    private final VFrameRate frameRate;
    private long startTimeMs = 0;

    /**
     * last N frame timestamps, in milliseconds
     */
    private final long[] frameTimestamps = new long[]{0, 0, 0, 0, 0};
    /**
     * Counts every received frame, accepted or not, and indexes the timestamp ring.
     */
    private long frameCount = 0;
    /**
     * Accepted frames over the whole session, used for the average capture fps.
     */
    private long captureCount = 0;
    /**
     * Reused for every capture event; its two keys are overwritten on each report.
     */
    private final Map<String, Object> reportParams = new HashMap<>();

    /**
     * A null preset falls back to FPS_30. The capture target and report throttle are set
     * immediately from the preset and from SettingsManager.
     */
    public FPSMonitor(VFrameRate frameRate) {
        if (frameRate == null) {
            this.frameRate = VFrameRate.FPS_30;
        } else {
            this.frameRate = frameRate;
        }
        this.setCaptureFps(this.frameRate.expectCaptureFPS);
        this.updateReportInterval(SettingsManager.VideoStatisticsCbIntervalMs);
    }

    /**
     * Negative disables reports. Zero takes the 5000 ms default. Positive values are raised to at
     * least 1000 ms, so 300 becomes 1000.
     */
    private void updateReportInterval(long sVideoStatisticsCbInterval) {
        if (sVideoStatisticsCbInterval < 0) {
            this.reportIntervalMs = Long.MAX_VALUE;
        } else if (sVideoStatisticsCbInterval == 0) {
            this.reportIntervalMs = REPORT_INTERVAL_MS;
        } else {
            this.reportIntervalMs = Math.max(MIN_REPORT_INTERVAL_MS, sVideoStatisticsCbInterval);
        }
    }

    /**
     * The first frame anchors startTimeMs. frameCount is incremented before the store, so the
     * newest timestamp sits at frameCount % 5; getLatestFrameTimeMs and isJankOverThreshold rely
     * on that.
     */
    private void recordFrameTime(long currentTimeMs) {
        if (startTimeMs <= 0) {
            startTimeMs = currentTimeMs;
        }
        frameCount ++;
        this.storeFrameTimestamp(currentTimeMs);
    }


    /**
     * Start of the current one-second window; the counts below reset whenever it moves.
     */
    private long lastFpsWindowStartMs;
    private int lastGameFps = 0;
    private int gameFrameCountInWindow = 0;
    private int lastCaptureFps = 0;
    private int captureCountInWindow = 0;

    /**
     * When a full second has passed, the window's game and capture counts become lastGameFps and
     * lastCaptureFps and a throttled event may be sent. The game count is bumped after that
     * rollover, and acceptFrame runs later, so the current frame counts toward the new window.
     */
    private void updateFpsWindow(long currentTimeMs) {
        if (lastFpsWindowStartMs <= 0 || lastFpsWindowStartMs == currentTimeMs) {
            lastFpsWindowStartMs = currentTimeMs;
        }
        if (currentTimeMs - lastFpsWindowStartMs >= 1000L) {
            lastFpsWindowStartMs = currentTimeMs;
            lastGameFps = gameFrameCountInWindow;
            lastCaptureFps = captureCountInWindow;
            gameFrameCountInWindow = 0;
            captureCountInWindow = 0;
            reportCaptureFps(currentTimeMs, lastGameFps, lastCaptureFps);
        }
        gameFrameCountInWindow ++;
    }

    /**
     * With five slots, the ring always holds the five most recent frame times.
     */
    private void storeFrameTimestamp(long ns) {
        frameTimestamps[(int) (frameCount % frameTimestamps.length)] = ns;
    }

    /**
     * Time of the previous received frame, whether it was accepted or dropped.
     */
    private long lastFrameTimeMs;
    private long lastAcceptedFrameTimeMs;
    /**
     * Consecutive late frames dropped so far; it is reset on each acceptance.
     */
    private int timeoutFrameCount = 0;

    /**
     * Two gates in order. The first is a rate limit measured from the last accepted frame. The
     * second drops frames that arrive too late after the previous received frame. Only accepted
     * frames update the window, total and ring counters.
     */
    private boolean acceptFrame(long currentTimeMs) {
        long lastProcessedTimeMs = this.lastFrameTimeMs;
        // Updated before any test, so a dropped frame still serves as the reference for the next
        // frame's late check.
        this.lastFrameTimeMs = currentTimeMs;
        // A frame in the same millisecond as the last accepted one bypasses the rate limit.
        if (this.lastAcceptedFrameTimeMs > 0
                && this.lastAcceptedFrameTimeMs != currentTimeMs
                && !isFrameIntervalAcceptable((double) (currentTimeMs - this.lastAcceptedFrameTimeMs))) {
            return false;
        } else {
            long frameInterval = currentTimeMs - lastProcessedTimeMs;
            // The pre-increment runs only for late frames. With sMaxTimeoutFrameCount 1, the first
            // late frame is dropped (count 1), and a second late frame in a row is accepted (count
            // 2) and resets the count.
            if (lastProcessedTimeMs > 0
                    && currentTimeMs > lastProcessedTimeMs
                    && this.isTimeout(frameInterval)
                    && ++this.timeoutFrameCount <= sMaxTimeoutFrameCount) {
                return false;
            } else {
                timeoutFrameCount = 0;
                lastAcceptedFrameTimeMs = currentTimeMs;
                captureCountInWindow ++;
                captureCount++;
                // These hits feed the capture-rate records that adaptFrameInterval compares
                // against the target.
                captureFpsRecord.hit();
                adaptCaptureFpsRecord.hit();
                return true;
            }
        }
    }

    private long lastReportTimeMs;

    /**
     * Sends at most one event per reportIntervalMs. nanoTime-based ms never reach Long.MAX_VALUE,
     * so a negative setting suppresses these events.
     */
    private void reportCaptureFps(long currentTimeMs, long gameFPS, long captureFPS) {
        if (currentTimeMs - lastReportTimeMs >= reportIntervalMs) {
            lastReportTimeMs = currentTimeMs;
            UlienCaptureEvent event = UlienCaptureEvent.create(9);
            reportParams.put("capture_fps", captureFPS);
            reportParams.put("game_fps", gameFPS);
            event.data = new JSONObject(reportParams).toString();
            EventBus.getInstance().post(event);
        }
    }

    /**
     * Minimum ms between accepted frames. Zero or below admits every frame; the constructor
     * replaces the initial -1.
     */
    private double frameIntervalLower = -1;
    /**
     * Maximum allowed gap from the previous frame; it stays -1 (off) until adjustDynamicFps
     * computes one.
     */
    private double timeoutThresholdMs = -1;
    /**
     * Current capture target. It is -1 until set and left untouched when the preset is
     * GAME_ORIGINAL.
     */
    private int captureFps = -1;
    /**
     * False while adaptFrameInterval is still moving the bound. While false, dynamic up- and
     * downgrades are blocked and both stable getters return -1.
     */
    public boolean mAdaptFrameStable = true;

    /**
     * Uses the monotonic nanoTime clock, so wall-clock changes do not distort frame gaps.
     */
    private static long currentTimeMs() {
        return System.nanoTime() / 1000 / 1000;
    }

    private boolean isFrameIntervalAcceptable(double frameInterval) {
        return (frameIntervalLower <= 0 || frameInterval >= frameIntervalLower);
    }

    /**
     * Call once per game frame; true means capture it. recordFrameTime must come first so the jank
     * checks find the previous frame at frameCount - 1. adjustDynamicFps must precede acceptFrame
     * so record sections advance before the accepted frame hits them.
     */
    public boolean onFrameReceive() {
        final long nowTime = currentTimeMs();
        this.recordFrameTime(nowTime);
        this.updateJankStats(nowTime);
        this.adjustDynamicFps(nowTime);
        this.updateFpsWindow(nowTime);
        boolean result = this.acceptFrame(nowTime);
        return result;
    }


    public void reportStatistics() {
        // Spans the first to the newest frame timestamp, in seconds.
        long gameDuration = getLatestFrameTimeMs() - startTimeMs;
        double duration = gameDuration * 1.0f / 1000;
        // Time from the end of the initial jank span to the start of the newest jank section; used
        // to normalise slot 2.
        long smallJankGameDuration = jankSectionStartMs - startTimeMs - sJankMonitorSectionDurationMs;
        double smallJankDuration = smallJankGameDuration * 1.0f / 1000;
        double realGameFps = duration > 0 ? frameCount * 1.0f / duration : 0;
        MetricEvent metricEvent = EventFactory.metricEvent("ulien_video_capture_fps");
        metricEvent.addCategory("use_dynamic_fps", sDynamicRecordFps);
        metricEvent.addCategory("adapt_frame", sAdaptFrameInterval);
        // dynamicHitFlags packs three counters in base-1000 digits. For example, 2 rate-drop hits
        // and 3 small-jank hits give 3002, which reports as hit_0 2, hit_1 3, hit_2 0.
        metricEvent.addMetric("dy_fps_hit_0", dynamicHitFlags % 1000);
        metricEvent.addMetric("dy_fps_hit_1", (dynamicHitFlags / 1000) % 1000);
        metricEvent.addMetric("dy_fps_hit_2", (dynamicHitFlags / 1000 / 1000));
        metricEvent.addMetric("dy_fps_hit_downgrade", downgradeHitCount);
        metricEvent.addMetric("dy_fps_hit_upgrade", upgradeHitCount);
        metricEvent.addMetric("duration", duration > 0 ? duration : 0);
        metricEvent.addMetric("capture_fps", duration > 0 ? captureCount * 1.0f / duration : 0);
        metricEvent.addMetric("game_fps", realGameFps);
        metricEvent.addMetric("expect_game_fps", frameRate.expectGameFps);
        metricEvent.addMetric("origin_expect_capture_fps", frameRate.expectCaptureFPS);
        metricEvent.addMetric("now_expect_capture_fps", captureFps);
        metricEvent.addMetric("gap_to_expect_game_fps", frameRate.expectGameFps - realGameFps);
        metricEvent.addMetric("game_small_jank_0", smallJankStats[0]);
        metricEvent.addMetric("game_small_jank_1", smallJankStats[1]);
        metricEvent.addMetric("game_small_jank_2", smallJankStats[2]);
        metricEvent.addMetric("game_small_jank", smallJankStats[3]);
        metricEvent.addMetric("game_big_jank_0", bigJankStats[0]);
        metricEvent.addMetric("game_big_jank_1", bigJankStats[1]);
        metricEvent.addMetric("game_big_jank_2", bigJankStats[2]);
        metricEvent.addMetric("game_big_jank", bigJankStats[3]);
        //600持续时间，卡顿频数
        metricEvent.addMetric("nor_game_small_jank", duration > 0 ? smallJankStats[3] * 600f / duration : 0);
        metricEvent.addMetric("nor_game_small_jank_2", smallJankDuration > 0 ? smallJankStats[2] * 600f / smallJankDuration : 0);
        metricEvent.addMetric("nor_game_big_jank", duration > 0 ? bigJankStats[3] * 600f / duration : 0);
        metricEvent.addMetric("nor_game_big_jank_2", smallJankDuration > 0 ? bigJankStats[2] * 600f / smallJankDuration : 0);
        metricEvent.addMetric("game_ignore_section_duration_ms", sJankMonitorSectionDurationMs);
        metricEvent.report();
    }

    /**
     * The GAME_ORIGINAL rate removes the lower bound entirely and keeps the previous target. Any
     * other rate is raised to sMinCaptureFps and becomes the target.
     */
    private void setCaptureFps(int fps) {
        if (fps == VFrameRate.GAME_ORIGINAL.expectCaptureFPS) {
            frameIntervalLower = 0;
            return;
        }
        int realFps = Math.max(fps, sMinCaptureFps);
        captureFps = realFps;
        // Once adaptation has set a positive bound, only the target changes here; the adapted
        // bound is kept.
        if (!(sAdaptFrameInterval && frameIntervalLower > 0)) {
            if (frameRate.getExpectCaptureFrameInterval() > 0 && captureFps == frameRate.expectCaptureFPS) {
                frameIntervalLower = frameRate.getExpectCaptureFrameInterval();
            } else {
                // For example, a target of 30 with upAmplitude 2 gives 1000 / 32 = 31.25 ms
                // between accepted frames.
                frameIntervalLower = 1000f / (frameRate.upAmplitude + realFps);
                if (UlienLog.isDebug()) {
                    UlienLog.d(LOG_TAG, "setting up new CaptureFPS,  mFrameIntervalLower = " + frameIntervalLower + " expectCapture = " + realFps);
                }
            }
        } else {
            if (UlienLog.isDebug()) {
                UlienLog.d(LOG_TAG, "setting up new CaptureFPS,  mFrameIntervalLower = " + frameIntervalLower + " expectCapture = " + realFps);
            }
        }
    }

    /**
     * Whether the interval since the previous frame exceeds the dynamic timeout threshold
     */
    private boolean isTimeout(long frameInterval) {
        // A non-positive threshold, including -1 or one from a negative denominator, never marks a
        // frame as late.
        return timeoutThresholdMs > 0f && (double) frameInterval > timeoutThresholdMs;
    }

    /**
     * Accepted frames per section; only its section advance is used here, as one of the triggers
     * for a dynamic decision.
     */
    private final FrameRingRatioRecord captureFpsRecord = new FrameRingRatioRecord(sDynamicFpsCheckTimeRange);
    /**
     * Received game frames per section; its middle and oldest sections drive the up- and downgrade
     * rules.
     */
    private final FrameRingRatioRecord dynamicFpsRecord = new FrameRingRatioRecord(sDynamicFpsCheckTimeRange);
    /**
     * Game and capture counts over the adapt range; adaptFrameInterval compares their last full
     * sections.
     */
    private final FrameRingRatioRecord adaptGameFpsRecord = new FrameRingRatioRecord(sAdaptFrameTimeRange);
    private final FrameRingRatioRecord adaptCaptureFpsRecord = new FrameRingRatioRecord(sAdaptFrameTimeRange);
    /**
     * Small and big jank events per section, hit only while dynamic tuning is on.
     */
    private final FrameRingRatioRecord smallJankRecord = new FrameRingRatioRecord(sDynamicFpsCheckTimeRange);
    private final FrameRingRatioRecord bigJankRecord = new FrameRingRatioRecord(sDynamicFpsCheckTimeRange);
    /**
     * Three counters in one long: rate-drop hits in units, small-jank hits in thousands, big-jank
     * hits in millions.
     */
    private long dynamicHitFlags = 0;
    /**
     * Downgrades and upgrades triggered by the gap to expectGameFps; they are kept apart from
     * dynamicHitFlags.
     */
    private int downgradeHitCount = 0;
    private int upgradeHitCount = 0;

    /**
     * Frames rate changes when the number of frames change in a time range
     */
    private void adjustDynamicFps(long currentTimeMs) {
        // Everything below, including frame-interval adaptation, runs only while dynamic fps is
        // enabled.
        if (!sDynamicRecordFps) {
            return;
        }
        boolean updated = false;
        // Sections advance before the hits, so the frame that closes a section is counted in the
        // new one.
        updated = dynamicFpsRecord.checkIfUpdateSection(currentTimeMs);
        updated |= captureFpsRecord.checkIfUpdateSection(currentTimeMs);
        updated |= smallJankRecord.checkIfUpdateSection(currentTimeMs);
        updated |= bigJankRecord.checkIfUpdateSection(currentTimeMs);

        dynamicFpsRecord.hit();
        adaptGameFpsRecord.hit();
        if (isJankOverThreshold(currentTimeMs, SMALL_JANK_INTERVAL_MS)) {
            smallJankRecord.hit();
        }
        if (isJankOverThreshold(currentTimeMs, BIG_JANK_INTERVAL_MS)) {
            bigJankRecord.hit();
        }
        // Decisions are made only when a section just closed, at least two sections are complete
        // (so the oldest and middle slots hold real counts) and a one-second window has seen
        // accepted frames.
        if (updated && dynamicFpsRecord.getPastSectionsCount() >= 2 && lastCaptureFps > 0) {
            if (sDynamicTimeoutThreshold > 0) {
                // For example, with 60 game fps in the middle section and a threshold of 10,
                // frames arriving more than 1000 / 50 = 20 ms after the previous one are late.
                timeoutThresholdMs = 1000f / (dynamicFpsRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE) - sDynamicTimeoutThreshold);
            }
            if (checkDynamicDowngrade()) {
                int targetFps = calcTargetCaptureFps(true);
                // If game fps has fallen more than sStopCaptureThreshold below expectGameFps, a
                // capture error carrying the ring counts is posted. Otherwise the target is
                // clamped to the floor if it is still above it.
                if (targetFps < sMinCaptureFps) {
                    if (frameRate.expectGameFps > 0
                            && sStopCaptureThreshold > 0
                            && frameRate.expectGameFps - dynamicFpsRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE) > sStopCaptureThreshold) {
                        UlienCaptureError captureError = UlienCaptureError.create(107, dynamicFpsRecord.toString());
                        EventBus.getInstance().post(captureError);
                    } else if (captureFps > sMinCaptureFps){
                        setCaptureFps(sMinCaptureFps);
                    }
                } else {
                    setCaptureFps(targetFps);
                }
            } else if (checkDynamicUpgrade()) {
                setCaptureFps(calcTargetCaptureFps(false));
            }
        }
        // Adaptation needs a real target; captureFps is -1 when the preset is GAME_ORIGINAL.
        if (sAdaptFrameInterval && captureFps > 0) {
            adaptFrameInterval(currentTimeMs);
        }
    }


    /**
     * Runs only when either adapt record closes a section. It compares the measured capture rate
     * of the last full section with the target and moves frameIntervalLower a quarter of the way
     * toward the target interval.
     */
    private void adaptFrameInterval(long currentTimeMs) {
        boolean updateGameFps = adaptGameFpsRecord.checkIfUpdateSection(currentTimeMs);
        boolean updateCaptureFps = adaptCaptureFpsRecord.checkIfUpdateSection(currentTimeMs);
        if (!updateGameFps && !updateCaptureFps) {
            return;
        }
        // The middle slot is the last complete section.
        float capFsp = adaptCaptureFpsRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE);
        float gameFps = adaptGameFpsRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE);
        float adaptFpsThreshold = 2;

        float fpsDiff = capFsp - captureFps;
        // Within 2 fps of the target counts as stable, and nothing moves.
        if (Math.abs(fpsDiff) < adaptFpsThreshold) {
            mAdaptFrameStable = true;
            if (UlienLog.isDebug()) {
                UlienLog.d(LOG_TAG, "skip adapting, no need to adapt");
                UlienLog.d(LOG_TAG, "current GameFPS = " + lastGameFps + ", current CaptureFPS = " + lastCaptureFps);
            }
            return;
        }

        float lastGameInterval = 1000f / gameFps;
        // The game already produces frames more slowly than the bound allows, so lowering the
        // bound cannot raise the capture rate.
        if (lastGameInterval - frameIntervalLower > 0 && fpsDiff < 0) {
            mAdaptFrameStable = true;
            if (UlienLog.isDebug()) {
                UlienLog.d(LOG_TAG, "skip adapting, impossible to increase captureFPS");
                UlienLog.d(LOG_TAG, "current GameFPS = " + lastGameFps + ", current CaptureFPS = " + lastCaptureFps);
            }
            return;
        }

        float expectedInterval = 1000f / captureFps;
        float currentInterval = 1000f / capFsp;
        // 每次调整差值的 1/4
        double adaptCaptureFpsRange = (expectedInterval - currentInterval) / 4f;
        if (UlienLog.isDebug()) {
            UlienLog.d(LOG_TAG, "adaptFrameIntervalRange = " + adaptCaptureFpsRange
                    + ",currentInterval = " + currentInterval
                    + ",exceptInterval = " + expectedInterval
                    + " ,frameIntervalLower = " + frameIntervalLower);
            UlienLog.d(LOG_TAG, "current GameFPS = " + lastGameFps + ", current CaptureFPS = " + lastCaptureFps);
        }

        //进行微调
        frameIntervalLower = frameIntervalLower + adaptCaptureFpsRange;

        mAdaptFrameStable = false;
    }

    /**
     * Keys that are missing keep their current values. The dynamic keys, including
     * adapt_frame_interval, are read only when screen_record_dymanic_fps is 1. Any exception is
     * logged and leaves the values read so far in place.
     */
    public static void parseJSON(JSONObject obj) {
        try {
            sJankMonitorSectionDurationMs = obj.optLong("jank_ignore_section_duration_ms", sJankMonitorSectionDurationMs);
            sDynamicRecordFps = obj.optInt("screen_record_dymanic_fps", sDynamicRecordFps? 1: 0) == 1;
            if (sDynamicRecordFps) {
                sMinCaptureFps = obj.optInt("dymanic_min_capture_fps", sMinCaptureFps);
                sDynamicFpsCheckTimeRange = obj.optLong("dymanic_fps_check_time_range", sDynamicFpsCheckTimeRange);
                sDynamicRingFpsCheckThreshold = obj.optInt("dymanic_ring_fps_check_threshold", sDynamicRingFpsCheckThreshold);
                sDynamicExpectFpsDowngradeThreshold = obj.optInt("dymanic_expect_fps_downgrade_threshold", sDynamicExpectFpsDowngradeThreshold);
                sDynamicExpectFpsUpgradeThreshold = obj.optInt("dymanic_expect_fps_upgrade_threshold", sDynamicExpectFpsUpgradeThreshold);
                sDynamicTimeoutThreshold = obj.optInt("dymanic_timeout_threshold", sDynamicTimeoutThreshold);
                sFpsDowngradeStep = obj.optInt("fps_downgrade_step", sFpsDowngradeStep);
                sAdaptFrameTimeRange = obj.optLong("adapt_frame_time_range", sAdaptFrameTimeRange);
                sStopCaptureThreshold = obj.optInt("stop_capture_threshold", sStopCaptureThreshold);
                sDynamicBigJankCheckThreshold = obj.optInt("dymanic_bigJank_check_threshold", sDynamicBigJankCheckThreshold);
                sDynamicSmallJankCheckThreshold = obj.optInt("dymanic_smallJank_check_threshold", sDynamicSmallJankCheckThreshold);
                sDynamicSmallJankAdjustRate = (float) obj.optDouble("dymanic_smallJank_adjust_rate", sDynamicSmallJankAdjustRate);
                sDynamicBigJankAdjustRate = (float) obj.optDouble("dymanic_bigJank_adjust_rate", sDynamicBigJankAdjustRate);
                sDynamicFpsAdjustRate = (float) obj.optDouble("dymanic_fps_adjust_rate", sDynamicFpsAdjustRate);
                sAdaptFrameInterval = obj.optInt("adapt_frame_interval", sAdaptFrameInterval? 1: 0) == 1;
            }

            if (UlienLog.isDebug()) {
                UlienLog.d(LOG_TAG, "sIgnoreJankSectionDurationMs:" + sJankMonitorSectionDurationMs
                        + ", sDynamicRecordFps:" + sDynamicRecordFps
                        + ", sMinCaptureFps:" + sMinCaptureFps
                        + ", sDynamicFpsCheckTimeRange:" + sDynamicFpsCheckTimeRange
                        + ", sDynamicRingFpsCheckThreshold:" + sDynamicRingFpsCheckThreshold
                        + ", sDynamicExpectFpsDowngradeThreshold:" + sDynamicExpectFpsDowngradeThreshold
                        + ", sDynamicExpectFpsUpgradeThreshold:" + sDynamicExpectFpsUpgradeThreshold
                        + ", sFpsDowngradeStep:" + sFpsDowngradeStep
                        + ", sAdaptFrameTimeRange:" + sAdaptFrameTimeRange
                        + ", sStopCaptureThreshold:" + sStopCaptureThreshold
                        + ", sDynamicBigJankCheckThreshold:" + sDynamicBigJankCheckThreshold
                        + ", sDynamicSmallJankCheckThreshold:" + sDynamicSmallJankCheckThreshold
                        + ", sDynamicSmallJankAdjustRate:" + sDynamicSmallJankAdjustRate
                        + ", sDynamicBigJankAdjustRate:" + sDynamicBigJankAdjustRate
                        + ", sDynamicFpsAdjustRate:" + sDynamicFpsAdjustRate
                        + ", sAdaptFrameInterval:" + sAdaptFrameInterval
                        + ", sDynamicTimeoutThreshold:" + sDynamicTimeoutThreshold);
            }
        } catch (Exception e) {
            UlienLog.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Returns the target only while adaptation is enabled and has settled; otherwise returns -1.
     */
    public int getStableFPS() {
        if (mAdaptFrameStable && sAdaptFrameInterval) {
            return captureFps;
        }
        return -1;
    }

    /**
     * Same condition as getStableFPS, but returns the settled lower bound in ms.
     */
    public float getStableFrameIntervalLower() {
        if (mAdaptFrameStable && sAdaptFrameInterval) {
            return (float)frameIntervalLower;
        }
        return -1;
    }

    /**
     * True once any rate-drop or jank downgrade has fired. Downgrades and upgrades from the
     * expected-rate gap are counted elsewhere and do not set this.
     */
    public boolean hasTweakCaptureFPS() {
        return dynamicHitFlags != 0;
    }

    /**
     * Downgrade steps down from the measured game rate when the target exceeds it, otherwise from
     * the target. For example, target 30 with game 24.5 gives 24 - 3 = 21. Upgrade adds the step
     * capped at the preset rate, so 28 becomes 30.
     */
    private int calcTargetCaptureFps(boolean isDowngrade) {
        if (isDowngrade) {
            int targetFps = -1;
            // 判断游戏帧率和编码帧率
            float gameFps = dynamicFpsRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE);
            if (captureFps > gameFps && gameFps > 0) {
                targetFps = (int) gameFps - sFpsDowngradeStep;
            } else {
                targetFps = captureFps - sFpsDowngradeStep;
            }
            return targetFps;
        } else {
            int upgradeFpsStep = Math.min(captureFps + sFpsDowngradeStep, frameRate.expectCaptureFPS);
            return upgradeFpsStep;
        }
    }

    /**
     * Rules are checked in order and the first match wins: a game fps gap to the expected rate,
     * then a fps drop between the oldest and middle sections, then rises in small and big jank.
     * Each rule bumps its own counter.
     */
    private boolean checkDynamicDowngrade() {
        if (!mAdaptFrameStable) {
            return false;
        }
        double prevFps = dynamicFpsRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE);
        double beforePrevFps = dynamicFpsRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_OLDEST);
        double ringCountPerSecond = beforePrevFps - prevFps;
        // Negative thresholds are treated as zero, so any drop at all then qualifies.
        boolean matchFpsRingCheckThreshold = prevFps > 0 && ringCountPerSecond > Math.max(sDynamicRingFpsCheckThreshold, 0);
        if (frameRate.expectGameFps > 0) {
            double diff = frameRate.expectGameFps - prevFps;
            if (UlienLog.isDebug()) {
                UlienLog.d(LOG_TAG, "diff =  " + diff);
            }
            if (diff > sDynamicExpectFpsDowngradeThreshold) {
                if (UlienLog.isDebug()) {
                    UlienLog.d(LOG_TAG, "too low " + diff);
                }
                downgradeHitCount ++;
                return true;
            }
        }
        if (matchFpsRingCheckThreshold) {
            dynamicHitFlags ++;
            return true;
        }
        // Jank rates are scaled to counts per 600 s. For example, 30 janks in a 20 s section give
        // 1.5/s × 600 = 900; against 300 before, that is a rise of 600, which exceeds the default
        // threshold of 40.
        float prevSmallJankThreshold = smallJankRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE) * 600;
        float beforePrevSmallJankThreshold = smallJankRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_OLDEST) * 600;
        if ((double) prevSmallJankThreshold - beforePrevSmallJankThreshold > Math.max(sDynamicSmallJankCheckThreshold, 0)) {
            dynamicHitFlags += 1000;
            return true;
        }
        float prevBigJankThreshold = bigJankRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE) * 600;
        float beforePrevBigJankThreshold = bigJankRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_OLDEST) * 600;
        if ((double) prevBigJankThreshold - beforePrevBigJankThreshold > Math.max(sDynamicBigJankCheckThreshold, 0)) {
            dynamicHitFlags += 1000 * 1000;
            return true;
        }
        return false;
    }

    /**
     * Fires only when the upgrade threshold and expectGameFps are both positive, the game runs
     * above the expected rate by more than the threshold and the target is still below the preset
     * rate.
     */
    private boolean checkDynamicUpgrade() {
        if (!mAdaptFrameStable) {
            return false;
        }
        double prevFps = dynamicFpsRecord.getCountPerSecondIn(FrameRingRatioRecord.INDEX_MIDDLE);
        if (sDynamicExpectFpsUpgradeThreshold > 0 && frameRate.expectGameFps > 0) {
            double diff = prevFps - frameRate.expectGameFps;
            if (UlienLog.isDebug()) {
                UlienLog.d(LOG_TAG, "diff =  " + diff);
            }
            if (diff > sDynamicExpectFpsUpgradeThreshold) {
                if (UlienLog.isDebug()) {
                    UlienLog.d(LOG_TAG, "too high " + diff);
                }
                if (captureFps >= frameRate.expectCaptureFPS) {
                    if (UlienLog.isDebug()) {
                        UlienLog.d(LOG_TAG, "too high " + diff + " but unable to upgrade");
                    }
                } else {
                    upgradeHitCount ++;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first call only anchors the section. Slot 3 is the running total, slot 4 the current
     * section's count and slot 0 the total within the initial span. Slots 1 and 2 hold the two
     * latest values captured at section rollover.
     */
    private void updateJankStats(long nowTime) {
        if (jankSectionStartMs <= 0) {
            jankSectionStartMs = nowTime;
        } else {
            if (isJankOverThreshold(nowTime, SMALL_JANK_INTERVAL_MS)) {
                smallJankStats[3] ++;
                smallJankStats[4] ++;
            }
            if (isJankOverThreshold(nowTime, BIG_JANK_INTERVAL_MS)) {
                bigJankStats[3] ++;
                bigJankStats[4] ++;
            }
            if (sJankMonitorSectionDurationMs > 0) {
                // During the initial span, slot 0 simply mirrors the total.
                if (nowTime - startTimeMs <= sJankMonitorSectionDurationMs) {
                    smallJankStats[0] = smallJankStats[3];
                    bigJankStats[0] = bigJankStats[3];
                } else if (nowTime - jankSectionStartMs >= sJankMonitorSectionDurationMs) {
                    jankSectionStartMs = nowTime;
                    // At rollover, slot 2 shifts into slot 1 and receives the total minus the
                    // closing section's count.
                    if (smallJankStats[3] - smallJankStats[4] >= 0) {
                        smallJankStats[1] = smallJankStats[2];
                        smallJankStats[2] = smallJankStats[3] - smallJankStats[4];
                    }
                    if (bigJankStats[3] - bigJankStats[4] >= 0) {
                        bigJankStats[1] = bigJankStats[2];
                        bigJankStats[2] = bigJankStats[3] - bigJankStats[4];
                    }
                    bigJankStats[4] = 0;
                    smallJankStats[4] = 0;
                }
            }
        }

    }

    /**
     * Needs five frames so that slot frameCount - 4 holds a real time. For example, frames at 0,
     * 16, 33 and 50 followed by one at 150: the last gap is 100 against a prior span of 50. That
     * is small jank (100 > 84 and > 33.3) but not big jank (100 ≤ 125).
     */
    private boolean isJankOverThreshold(long nowTime, long jankThreshold) {
        //避免取到无效的帧率
        if (frameCount < 5) {
            return false;
        }
        final long lastFrameInterval = nowTime - frameTimestamps[(int) ((frameCount - 1) % frameTimestamps.length)];
        final long prevFrameInterval = frameTimestamps[(int) ((frameCount - 1) % frameTimestamps.length)]
                - frameTimestamps[(int) ((frameCount - 4) % frameTimestamps.length)];
        //大于阈值
        return lastFrameInterval > jankThreshold
                //本次 > 之前3帧间隔总和*2/3
                && lastFrameInterval > prevFrameInterval * 2f / 3f;
    }

    /**
     * Reads the slot recordFrameTime filled last, which is the newest frame's time.
     */
    private long getLatestFrameTimeMs() {
        return frameTimestamps[(int) (frameCount % frameTimestamps.length)];
    }

    /**
     * Start of the current jank section; zero until the first frame.
     */
    private long jankSectionStartMs = 0;
    /**
     * Indexes: 0 initial span, 1 and 2 rollover snapshots, 3 total, 4 current section.
     */
    private final long[] smallJankStats = new long[5];
    private final long[] bigJankStats = new long[5];

}
