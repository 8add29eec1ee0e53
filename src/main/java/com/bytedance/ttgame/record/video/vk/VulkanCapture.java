/*
 * Runs a capture session for frames that arrive as textures, forwarding them to a
 * CaptureConsumerDispatcher. init keeps a weak static reference, marks the session initialized,
 * reads the current framebuffer id and starts the dispatcher with the current EGL context.
 * onFrameTextureUpdate drops frames before init or while suspended. If a stop has been requested,
 * it releases on that call instead of dispatching. release runs once per instance: it reports
 * statistics, stops the dispatcher and posts a stop event. requestStop only sets the flag and
 * notifies, so the full release waits for the next frame or for releaseImmediately.
 */
package com.bytedance.ttgame.record.video.vk;

import android.content.Context;
import android.opengl.EGL14;

import com.bytedance.gamerecord.ulien.common.Stopwatch;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.ttgame.record.video.CaptureConfig;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.base.RendererCapture;
import com.bytedance.ttgame.record.video.base.UlienCaptureEvent;
import com.bytedance.ttgame.record.video.grafika.GlUtils;
import com.bytedance.ttgame.record.video.share.CaptureConsumerDispatcher;
import com.bytedance.ttgame.record.video.utils.FPSMonitor;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VulkanCapture implements RendererCapture {


    private static final String TAG = "VulkanCapture";

    /**
     * A weak reference, so the static lookup doesn't keep a capture alive; isFrameAccepted accepts
     * frames when none is reachable.
     */
    private static WeakReference<VulkanCapture> instance;

    /**
     * These reason codes are reported as the "from" parameter of the releaseCapture event.
     */
    private static final int REASON_STOP_REQUESTED = 0;
    private static final int REASON_UNSPECIFIED = -1;

    private static final int REASON_ABORT = -2;
    private static final int REASON_IMMEDIATE = -3;

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Goes only from false to true and is never reset, so each instance releases at most once.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    private CaptureConsumerDispatcher dispatcher;
    private CaptureConfig config;
    private Context context;
    private long ownerThreadId;
    private FPSMonitor fpsMonitor;

    public VulkanCapture(CaptureConfig config, long ownerThreadId, CaptureConsumerDispatcher dispatcher) {
        this.config = config;
        this.ownerThreadId = ownerThreadId;
        this.dispatcher = dispatcher;
        // The monitor is built from the configured capture fps and answers the static
        // isFrameAccepted.
        this.fpsMonitor = new FPSMonitor(config.captureVideoFPS());
    }

    @Override
    public boolean checkThread(long threadId) {
        return ownerThreadId == threadId;
    }

    @Override
    public boolean init(Context context, int width, int height, int rotation, int mirror) {
        this.context = context;

        EventRecord settings = EventFactory.sdkEvent("vkCaptureInit");
        settings.report();

        // Each init replaces the static reference, so the most recently initialized instance
        // answers isFrameAccepted.
        instance = new WeakReference<>(this);

        initialized.set(true);

        int fboId = GlUtils.getFramebufferId();

        // The EGL context and the framebuffer id are read from the calling thread's current GL
        // state, so init must run on the render thread while its context is current.
        dispatcher.onCaptureStart(EGL14.eglGetCurrentContext(), fboId, width, height, rotation, mirror);

        return true;
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }

    @Override
    public void onFrameTextureUpdate(int inputTextureId, int textureWidth, int textureHeight, int extra) {

        if (!initialized.get()) {
            return;
        }

        if (stopRequested.get()) {
            // The stop is completed here on the render thread, at the first frame after
            // requestStop.
            release(REASON_STOP_REQUESTED);
            return;
        }

        if (isSuspended()) {
            UlienLog.w(TAG, "SUSPEND! Drop current frame");
            return;
        }

        // The arguments reach dispatchFrame in the order extra, inputTextureId, width, height, and
        // are passed to onCaptureRecv in that same order.
        dispatchFrame(extra, inputTextureId, textureWidth, textureHeight);
    }

    @Override
    public void onFrameBufferUpdate(int inputTextureId, int textureWidth, int textureHeight, int extra, ByteBuffer rgbaBuffer) {

    }

    @Override
    public void releaseImmediately() {
        if (initialized.get()) {
            stopRequested.set(true);
            release(REASON_IMMEDIATE);
        }
    }

    @Override
    public void requestStop() {
        EventRecord settings = EventFactory.sdkEvent("requestStop");
        settings.report();

        stopRequested.set(true);
        // release later calls notifyCaptureStop again, so on this path the dispatcher receives
        // onCaptureStop twice.
        notifyCaptureStop();
    }

    private void dispatchFrame(int textureId, int frameIndex, int width, int height) {

        dispatcher.onCaptureRecv(textureId, frameIndex, width, height);
    }

    private void release(int reason) {
        // compareAndSet lets only the first caller continue, even if a frame callback and
        // releaseImmediately race.
        if (!released.compareAndSet(false, true)) {
            return;
        }

        EventRecord settings = EventFactory.sdkEvent("releaseCapture");
        settings.addParam("from", Integer.valueOf(reason));
        settings.report();

        fpsMonitor.reportStatistics();
        notifyCaptureStop();

        if (initialized.get()) {
            // Event type 1 carries the releasing thread's id as text.
            UlienCaptureEvent stopEvent = UlienCaptureEvent.create(1);
            stopEvent.data = String.valueOf(Thread.currentThread().getId());
            EventBus.getInstance().post(stopEvent);
        }

        // Cleared last, so frames arriving after release return at the first check of
        // onFrameTextureUpdate.
        initialized.set(false);
    }

    /**
     * Static, so callers without a reference can ask the current capture's monitor whether to take
     * a frame.
     */
    public static boolean isFrameAccepted() {
        VulkanCapture capture = instance != null ? instance.get() : null;
        if (capture == null) {
            return true;
        } else {
            return capture.fpsMonitor.onFrameReceive();
        }
    }


    private void notifyCaptureStop() {
        dispatcher.onCaptureStop();
    }

    private boolean isSuspended() {
        // Frames are suspended only while the setting is enabled and the Stopwatch is running;
        // frames in that window are dropped, not queued.
        return SettingsManager.enableSuspendRecord && Stopwatch.isRunning();
    }

    public boolean isReleased() {
        return released.get();
    }
}
