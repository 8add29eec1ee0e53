/*
 * Plays one video clip as a render node. On the first isReady it opens a media extractor for the
 * clip's trimmed range, creates an external OES texture wrapped in a SurfaceTexture, and starts a
 * FrameDecoder that writes frames into that surface. Output timeline positions are mapped to
 * source positions by removing pause effects, applying speed segments and an optional curve-speed
 * lookup; seekTo and isFrameReadyAt both use that mapping. drawFrame latches the newest decoded
 * frame and draws it at the layer's own size, while updateTime draws a background asset that
 * shares the same texture. Seeks made before setup are stored and applied when the extractor is
 * created.
 */
package com.bytedance.game.geditor.render.asset.video;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bytedance.game.geditor.MediaEditorProcessor.EditorEventHandler;
import com.bytedance.game.geditor.api.effect.GTimePauseEffect;
import com.bytedance.game.geditor.api.effect.GTimeSpeedEffect;
import com.bytedance.game.geditor.api.source.visual.GBackgroundFillInfo;
import com.bytedance.game.geditor.decoder.FrameDecoder;
import com.bytedance.game.geditor.egl.GlUtils;
import com.bytedance.game.geditor.extractor.GMediaExtractor;
import com.bytedance.game.geditor.model.MediaType;
import com.bytedance.game.geditor.model.ProcessorException;
import com.bytedance.game.geditor.model.TrigFunction;
import com.bytedance.game.geditor.model.inner.InnerVideoClip;
import com.bytedance.game.geditor.render.asset.background.BackgroundAsset;
import com.bytedance.game.geditor.render.base.BaseRenderNode;
import com.bytedance.game.geditor.render.base.OesRenderer;
import com.bytedance.game.geditor.util.EditorLogger;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static android.opengl.GLES20.*;

public class VideoLayer extends BaseRenderNode {

    private final InnerVideoClip videoSource;

    // 用于 OES 视频渲染
    private final OesRenderer renderer;
    /**
     * Receives the same OES texture id as the renderer during setup and is drawn from updateTime,
     * so it shows the current video frame as its source.
     */
    private final BackgroundAsset backgroundLayer;

    /**
     * Null until isReady succeeds, and null again after releaseResources; isReady reports
     * readiness as decoder != null.
     */
    private FrameDecoder decoder;

    private final EditorEventHandler callback;
    private boolean started = false;
    /**
     * Offset from the clip's start show PTS, kept when seekTo runs before a decoder exists and
     * handed to the extractor during setup.
     */
    private long pendingSeekUs = 0L;

    private final int decodeMode;

    // 帧可用信号
    private volatile boolean frameAvailable = false;
    /**
     * Starts with zero permits; the frame listener releases one when the first frame arrives, and
     * drawFrame waits on it.
     */
    private final Semaphore frameSemaphore = new Semaphore(0);

    private SurfaceTexture surfaceTexture = null;
    /**
     * -1 until setup creates the texture.
     */
    private int oesTextureId = -1;

    public VideoLayer(InnerVideoClip videoSource, GBackgroundFillInfo fillInfo, int mode, EditorEventHandler callback) {
        this.videoSource = videoSource;
        this.renderer = new OesRenderer();
        this.callback = callback;
        this.decodeMode = mode;
        this.backgroundLayer = new BackgroundAsset(fillInfo);
    }

    /**
     * The texture is deleted only inside the surfaceTexture branch, because both are created
     * together during setup.
     */
    private void releaseResources() {
        if (decoder != null) {
            decoder.pause();
            decoder = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
            GlUtils.deleteTexture(oesTextureId);
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Only the first call with a positive size takes effect; once width and height are both
        // above zero, later sizes are ignored.
        if(this.width > 0 && this.height > 0){
            return;
        }
        super.setSize(width, height);
        this.renderer.setFrameSize(this.width, this.height);
        this.backgroundLayer.setSize(this.width, this.height);
        // Passes on the frame size already stored by an earlier setFrameSize call.
        this.backgroundLayer.setFrameSize(frameWidth, frameHeight);
    }

    @Override
    public void seekTo(long pts) {
        // Example: with start show PTS 1,000,000 and no effects, pts 3,000,000 maps to source
        // 3,000,000, so the decoder seeks to 2,000,000 into the asset.
        long sourcePts = mapToSourceTime(pts);
        long startFromAsset = sourcePts - videoSource.getStartShowPTS();
        EditorLogger.instance.info("VideoLayer call seek: pts = " + pts + " , sourcePTS = " + sourcePts + "startFromAsset = " + startFromAsset);

        if (decoder != null) {
            decoder.seekTo(startFromAsset);
        } else {
            pendingSeekUs = startFromAsset;
        }
    }

    @Override
    @TargetApi(21)
    public synchronized boolean isReady() {
        // Setup runs once because started is set first. A failed setup is not retried, and later
        // calls return whether it succeeded.
        if (!started) {
            started = true;

            GMediaExtractor extractor;
            try {
                // Trim-in and duration are scaled by 1e6 into the same microsecond units used for
                // timestamps.
                extractor = new GMediaExtractor(
                        videoSource.getFilePath(),
                        MediaType.VIDEO,
                        (long) (videoSource.getTrimIn() * 1E06),
                        (long) (videoSource.getDuration() * 1E06)
                );
                // A file without a video track counts as a setup failure and is reported as error
                // -1001 below.
                if (!extractor.selectTrack()) {
                    extractor.release();
                    throw new Throwable("No Video Track!");
                }

                // Applies any seek that arrived before setup; it stays 0 if there was none.
                extractor.seekTo(pendingSeekUs);
            } catch (Throwable e) {
                e.printStackTrace();
                // Errors that are already ProcessorException pass through unchanged; any other
                // error is wrapped with code -1001 for extractor setup, or -1300 for the GL and
                // decoder stage below.
                if (e instanceof ProcessorException) {
                    callback.postError((ProcessorException) e);
                } else {
                    callback.postError(new ProcessorException(-1001, EditorLogger.instance.toStackTraceString(e)));
                }
                return false;
            }

            try {
                oesTextureId = GlUtils.createTexture(true);
                renderer.setTextureId(oesTextureId);
                backgroundLayer.setTextureId(oesTextureId);

                surfaceTexture = new SurfaceTexture(oesTextureId);
                // The listener runs on the main looper, not the GL thread. It releases a permit
                // only while frameAvailable is false, so at most one permit is added before
                // drawFrame sets the flag.
                surfaceTexture.setOnFrameAvailableListener(
                        new SurfaceTexture.OnFrameAvailableListener() {
                            @Override
                            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                                if(!frameAvailable){
                                    frameAvailable = true;
                                    frameSemaphore.release();
                                }
                            }
                        },
                        new Handler(Looper.getMainLooper())
                );

                decoder = new FrameDecoder(
                            videoSource.getStartShowPTS(),
                            extractor,
                            decodeMode,
                            callback
                        );
                // The decoder renders its output into this Surface, which feeds the SurfaceTexture
                // and therefore the OES texture.
                decoder.attachSurface(new Surface(surfaceTexture));
                decoder.resume();
            } catch (Throwable e) {
                e.printStackTrace();
                if (e instanceof ProcessorException) {
                    callback.postError((ProcessorException) e);
                } else {
                    callback.postError(new ProcessorException(-1300, EditorLogger.instance.toStackTraceString(e)));
                }
                // Without a decoder the extractor is ours to release; a decoder releases it itself.
                if (decoder == null) {
                    extractor.release();
                }
                releaseResources();
                return false;
            }
            setSize(extractor.getTrackIndex(), extractor.getTrackCount());
            // The background's readiness result is not part of this layer's result.
            this.backgroundLayer.isReady();
            EditorLogger.instance.debug("VideoLayer startDecoder videoName: " + videoSource.getFileName());
        }
        return decoder != null;
    }

    @Override
    public void drawFrame(long pts) {
        super.drawFrame(pts);

        isFrameReadyAt(pts);
        // Blocks for at most 500 ms, once, until the first frame arrives. The flag is then set
        // whether or not a permit came, so later frames skip the wait.
        if (!this.frameAvailable){
            try {
                this.frameSemaphore.tryAcquire(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.frameAvailable = true;
        }
        // Must run on the GL thread that owns the texture. It latches the newest decoded frame,
        // and the transform matrix is written straight into the renderer's live texture matrix
        // array.
        this.surfaceTexture.updateTexImage();
        this.surfaceTexture.getTransformMatrix(renderer.getTextureMatrix());

        // Saves the caller's viewport so that drawing at the layer's own width and height does not
        // change it for the nodes drawn later.
        glGetIntegerv(GL_VIEWPORT, viewport, 0);
        glViewport(0, 0, width, height);

        renderer.drawFrame(pts);

        glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    @Override
    public void init() {
        super.init();
        this.renderer.init();
        this.backgroundLayer.init();
    }

    /**
     * Pause effects run first, then speed effects, then the curve. Each speed effect sees the
     * value already changed by the earlier ones.
     */
    private long mapToSourceTime(long outputPTS) {
        // 1. 减去静止片段的时长。如果在静止片段的时间范围内，则减去直到静止片段的时长
        long mediaPT = outputPTS;
        long totalFreezeTimeUS = 0;
        for (GTimePauseEffect e : this.videoSource.getTimePauseList()) {
            long freezeStart = (long) (this.videoSource.getStartShowPTS() + e.getStartTime() * 1000.0 * 1000.0);
            long freezeEnd = (long) (freezeStart + e.getDuration() * 1000.0 * 1000.0);
            // Example: with start show PTS 0 and a pause starting at 1 s lasting 2 s, the freeze
            // spans 1,000,000 to 3,000,000. Output 2,000,000 holds at 1,000,000, and output
            // 4,000,000 becomes 2,000,000 once the 2,000,000 of freeze is removed.
            if (outputPTS > freezeStart && outputPTS <= freezeEnd) {
                mediaPT = freezeStart;
                break;
            } else if (outputPTS > freezeEnd) {
                totalFreezeTimeUS += e.getDuration() * 1000.0 * 1000.0;
            }
        }
        mediaPT -= totalFreezeTimeUS;

        // 2. 根据每段视频的变速段增加媒体时间
        for (GTimeSpeedEffect e : this.videoSource.getTimeSpeedList()) {
            long speedStart = (long) (this.videoSource.getStartShowPTS() + e.getStartTime() * 1000.0 * 1000.0);
            // A segment covering duration seconds of source lasts duration/speedScale seconds of
            // output. Example: start 1 s, duration 2 s, scale 2 gives the output span 1,000,000 to
            // 2,000,000.
            long speedEnd = (long) (speedStart + (e.getDuration() / e.getSpeedScale()) * 1000.0 * 1000.0);
            if (mediaPT > speedStart && mediaPT <= speedEnd) {
                // Continuing the example, 1,500,000 becomes 1,000,000 + 500,000 × 2 = 2,000,000.
                mediaPT = speedStart + (long) ((mediaPT - speedStart) * e.getSpeedScale());
            } else if (mediaPT > speedEnd) {
                // Past the segment, (2/2 − 2) s = −1 s is subtracted, so 3,000,000 becomes
                // 4,000,000, the source time gained by the faster playback.
                mediaPT -= (e.getDuration() / e.getSpeedScale() - e.getDuration()) * 1000.0 * 1000.0;
            }
        }

        // 判断是否有曲线变速
        if (videoSource.getTimeCurveSpeedEffect() != null) {
            for (TrigFunction f : videoSource.getBaseList()) {
                // Only the first function whose interval contains the time is used. It takes
                // seconds since the start show PTS and returns seconds, which are scaled back to
                // microseconds.
                if (f.getInterval().contains(mediaPT)) {
                    long startTime = videoSource.getStartShowPTS();
                    mediaPT = startTime + (long)(f.evaluate((mediaPT - startTime) / 1e6) * 1000.0 * 1000.0);
                    break;
                }
            }
        }
        return mediaPT;
    }

    @Override
    public void updateTime(long outputPTS) {
        // Needs surfaceTexture, which exists only after a successful isReady. The current frame
        // transform is copied into the background's blur parameter array before it draws.
        if (this.backgroundLayer.getBlurParams() != null) {
            surfaceTexture.getTransformMatrix(this.backgroundLayer.getBlurParams());
        }
        backgroundLayer.drawFrame(outputPTS);
    }

    @Override
    public void release() {
        super.release();
        renderer.release();
        backgroundLayer.release();
        releaseResources();
    }

    /**
     * Needs a decoder, which exists only after a successful isReady.
     */
    private boolean isFrameReadyAt(long outputPTS) {
        long sourcePTS = mapToSourceTime(outputPTS);
        return decoder.isFrameReady(sourcePTS);
    }
}
