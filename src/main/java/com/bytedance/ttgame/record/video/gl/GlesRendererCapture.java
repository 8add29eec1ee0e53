/*
 * Copies each frame from the GL thread's current read framebuffer into a texture it owns, through
 * an offscreen framebuffer, and hands that texture to a consumer dispatcher. init runs on the GL
 * thread, rejects GLES below 3, creates the texture and framebuffer at a size derived from the
 * capture quality, restores the caller's bindings, and announces the start to the dispatcher. Each
 * onFrameTextureUpdate reallocates the texture if the source size changed, asks the FPS monitor
 * whether to keep the frame, blits it scaled, flushes or finishes, and dispatches it. requestStop
 * only raises a flag that the next frame acts on, while releaseImmediately tears down at once. The
 * atomic flags initialized, stopRequested and released coordinate these paths.
 */
package com.bytedance.ttgame.record.video.gl;

import android.content.Context;
import android.graphics.Point;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.opengl.GLES30;

import com.bytedance.gamerecord.ulien.common.Stopwatch;
import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.ttgame.record.video.CaptureConfig;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.base.RendererCapture;
import com.bytedance.ttgame.record.video.base.UlienCaptureError;
import com.bytedance.ttgame.record.video.base.UlienCaptureEvent;
import com.bytedance.ttgame.record.video.grafika.GlUtils;
import com.bytedance.ttgame.record.video.share.CaptureConsumerDispatcher;
import com.bytedance.ttgame.record.video.utils.DeviceInfoUtils;
import com.bytedance.ttgame.record.video.utils.FPSMonitor;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GlesRendererCapture implements RendererCapture {

    private static final String TAG = "GLESCapture";

    /**
     * Reason codes attached to the releaseCapture event, telling which path triggered the
     * teardown.
     */
    private static final int FROM_FRAME_STOP = 0;
    private static final int FROM_FRAME_ERROR = -1;
    private static final int FROM_INIT_ERROR = -2;
    private static final int FROM_RELEASE_IMMEDIATELY = -3;

    /**
     * init compares the parsed GL version against this; the per-frame path relies on
     * glBlitFramebuffer and GL_DRAW_FRAMEBUFFER, which are GLES 3.0 calls.
     */
    private static final int MIN_GLES_MAJOR_VERSION = 3;

    private CaptureConfig config;
    private boolean srgbEnabled;

    /**
     * raw* is the incoming frame size and is used to detect size changes; texture* is the scaled
     * size from the capture quality, used as the blit destination and reported to the dispatcher.
     */
    private int rawWidth;
    private int textureWidth;
    private int rawHeight;
    private int textureHeight;

    /**
     * -1 means no GL object is held; both init's failure branch and releaseCapture reset these to
     * -1 after deleting.
     */
    private int textureId = -1;
    private int frameBufferId = -1;

    private Context context;
    /**
     * The GL thread id given at construction; checkThread matches callers against it.
     */
    private long threadId;
    private CaptureConsumerDispatcher dispatcher;
    // 是否必须调用glFinish
    private boolean glFinishRequired;

    /**
     * initialized turns true only after the framebuffer is complete. stopRequested is raised by
     * requestStop or releaseImmediately. released turns true when teardown starts and is never
     * cleared.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean stopRequested = new AtomicBoolean(false);
    private final AtomicBoolean released = new AtomicBoolean(false);

    /**
     * A single scratch slot reused by every GL query and delete call in this class; each use
     * writes or reads index 0 immediately.
     */
    private final IntBuffer intBuffer = IntBuffer.allocate(1);

    private FPSMonitor fpsMonitor;

    public GlesRendererCapture(CaptureConfig config, long threadId, CaptureConsumerDispatcher dispatcher) {
        this.config = config;
        this.threadId = threadId;
        this.dispatcher = dispatcher;
        // The monitor is built with the configured capture FPS and later decides per frame whether
        // a frame is kept.
        this.fpsMonitor = new FPSMonitor(config.captureVideoFPS());
    }

    private void releaseCapture(int fromId) {
        // compareAndSet lets only the first caller run the teardown, so a stop from a frame and an
        // immediate release cannot both delete the GL objects.
        if (!released.compareAndSet(false, true)) return;
        EventRecord erReleaseCapture = EventFactory.sdkEvent("releaseCapture");
        erReleaseCapture.addParam("from", fromId);
        erReleaseCapture.report();

        fpsMonitor.reportStatistics();

        int stackedFrameBufferId;

        // The texture is detached from the framebuffer before the framebuffer is deleted, and the
        // framebuffer that was bound beforehand is rebound so the app's binding is unchanged.
        if (frameBufferId != -1) {
            stackedFrameBufferId = GlUtils.getInteger(GLES30.GL_FRAMEBUFFER_BINDING, intBuffer);

            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBufferId);
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);

            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, stackedFrameBufferId);

            intBuffer.put(0, frameBufferId);
            GLES30.glDeleteFramebuffers(1, intBuffer);
            UlienLog.i(TAG, "==> unBindGLTexture: frameBuffer=" + frameBufferId);
        }

        if (textureId != -1) {
            intBuffer.put(0, textureId);
            GLES30.glDeleteTextures(1, intBuffer);
            UlienLog.i(TAG, "==> unBindGLTexture: Texture=" + textureId);
        }

        this.textureId = -1;
        this.frameBufferId = -1;

        // The dispatcher is told the capture stopped even when init never completed.
        notifyCaptureStop();

        // Event type 1 is posted only if capture had actually started, with the current thread id
        // as data. With reuseLastRecordFrameRate on, the stable FPS and frame interval are
        // attached, and a non-positive value leaves its key out; for example, a stable FPS of 0
        // with interval 16.6 gives only the interval. Any error while filling the JSON is
        // swallowed so the release still finishes.
        if (initialized.get()) {
            UlienCaptureEvent event = UlienCaptureEvent.create(1);
            event.data = String.valueOf(Thread.currentThread().getId());
            if (SettingsManager.reuseLastRecordFrameRate) {
                JSONObject jsonObject = new JSONObject();
                try {
                    int frameRate = fpsMonitor.getStableFPS();
                    float frameInterval = fpsMonitor.getStableFrameIntervalLower();
                    if (frameRate > 0) {
                        jsonObject.put("last_record_frame_rate", frameRate);
                    }

                    if (frameInterval > 0.0f) {
                        jsonObject.put("last_record_frame_interval", frameInterval);
                    }
                } catch (Throwable e) {
                    // 防止崩溃
                }
                event.describe = jsonObject.toString();
            }
            EventBus.getInstance().post(event);
        }

        initialized.set(false);
    }

    private void notifyCaptureStop() {
        dispatcher.onCaptureStop();
    }

    private boolean shouldSuspend() {
        // Frames are dropped while suspension is enabled in settings and the stopwatch is running.
        return SettingsManager.enableSuspendRecord && Stopwatch.isRunning();
    }

    // OpenGL线程判断
    @Override
    public boolean checkThread(long threadId) {
        // True only for the GL thread id given at construction.
        return this.threadId == threadId;
    }

    // OpenGL线程初始化
    @Override
    public boolean init(Context context, int width, int height, int rotation, int flag) {
        this.context = context;

        this.rawWidth = width;
        this.rawHeight = height;
        // Bit 0 of flag turns on sRGB; for example, a flag of 3 enables it and a flag of 2 does
        // not. The whole flag is later passed unchanged to the dispatcher.
        this.srgbEnabled = (flag & 0x1) != 0;

        // -1 means the binding was never read; the finally block restores only the values actually
        // read, so an early exit rebinds nothing.
        int _stackedTexture = -1;
        int _stackedFrameBuffer = -1;

        // Stale errors are cleared first so that the checkGlError calls below report only errors
        // raised by init.
        GlUtils.clearGlErrors("init");

        // Stays true unless the try block runs to its end, so every exception leaves init
        // returning false and skips onCaptureStart.
        boolean isTerminated = true;
        try {
            String glVersion = GLES10.glGetString(GLES10.GL_VERSION);
            String glRenderer = GLES10.glGetString(GLES10.GL_RENDERER);
            String glVendor = GLES10.glGetString(GLES10.GL_VENDOR);

            // 识别特殊格式的glesVersion，同时获取数字版本（用于比较版本大小）
            String glesCodeVersion = GlUtils.parseGlesVersion(glVersion);
            if (glesCodeVersion != null) {
                glVersion = glesCodeVersion;
            }

            // Stays -1 when the version string is not recognized or does not parse, which makes
            // the minimum-version check below reject it.
            float glesVersion = -1;
            if (glesCodeVersion != null) {
                try {
                    glesVersion = Float.parseFloat(glesCodeVersion);
                } catch (Exception ignore) {

                }
            }

            UlienLog.i(TAG, "Thread: " + Thread.currentThread().toString());
            UlienLog.i(TAG, "GL VERSION: " + glVersion);
            UlienLog.i(TAG, "GPU VERSION: " + glRenderer);
            UlienLog.i(TAG, "GPU VENDOR: " + glVendor);

            int _version = GlUtils.getEglClientVersion();
            UlienLog.i(TAG, "EGL Context Client Version: " + _version);

            // Example: a parsed "3.2" passes; "2.0" or an unparsable version reports the GL
            // details, posts error 103, and returns false before any GL object is created.
            if (glesVersion < MIN_GLES_MAJOR_VERSION) {

                initialized.set(false);

                EventRecord erFrame = EventFactory.sdkEvent("glCaptureInit");
                erFrame.addParam("gl_version", glVersion);
                erFrame.addParam("gl_renderer", glRenderer);
                erFrame.addParam("gl_vendor", glVendor);
                erFrame.addParam("egl_client_version", _version);
                erFrame.addParam("angle", glRenderer != null && glRenderer.toLowerCase().contains("angle"));

                erFrame.report();

                UlienCaptureError error = UlienCaptureError.create(103, UlienCaptureError.code2desc(103) + ", version=" + glesCodeVersion);
                EventBus.getInstance().post(error);
                return false;
            }

            // 确定设备是否必须调用glFinish
            this.glFinishRequired = this.glFinishRequired || DeviceInfoUtils.mustCallGLFinish(glRenderer);
            UlienLog.i(TAG, "glFinish: " + glFinishRequired);

            // 1. 获得之前的FrameBuffer
            _stackedFrameBuffer = GlUtils.getInteger(GLES30.GL_FRAMEBUFFER_BINDING, intBuffer);

            // 2. 校验当前FrameBuffer是否为默认的FrameBuffer（0），否则复位为默认FrameBuffer
            if (_stackedFrameBuffer != 0) {
                UlienLog.e(TAG, "not default frame buffer object, GL_FRAMEBUFFER_BINDING: " + _stackedFrameBuffer);
                // The default framebuffer is bound for the setup below; the finally block rebinds
                // the saved non-default one.
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            }

            EventRecord erFrame = EventFactory.sdkEvent("glCaptureInit");
            erFrame.addParam("gl_version", glVersion);
            erFrame.addParam("gl_renderer", glRenderer);
            erFrame.addParam("gl_vendor", glVendor);
            erFrame.addParam("gl_sRGB", srgbEnabled);
            erFrame.addParam("gl_finish", glFinishRequired);
            erFrame.addParam("egl_client_version", _version);
            erFrame.addParam("angle", glRenderer != null && glRenderer.toLowerCase().contains("angle"));

            erFrame.report();

            // 3. 记录之前的Texture
            _stackedTexture = GlUtils.getInteger(GLES30.GL_TEXTURE_BINDING_2D, intBuffer);

            // 4. 生成新的Texture和FrameBufferObject
            this.textureId = GlUtils.createTexture(intBuffer);
            this.frameBufferId = GlUtils.createFramebuffer(intBuffer);

            // The internal format switches to sRGB when bit 0 is set, while the data format stays
            // GL_RGBA / GL_UNSIGNED_BYTE.
            int textureFormat = srgbEnabled ? GLES30.GL_SRGB8_ALPHA8 : GLES30.GL_RGBA;

            // The capture quality turns the raw surface size into the texture size; the two can
            // differ, and the per-frame blit scales between them.
            Point textureRawSize = config.captureQuality().getIdealSize(width, height);
            this.textureWidth = textureRawSize.x;
            this.textureHeight = textureRawSize.y;

            UlienLog.i(TAG, "==> rawW: " + width + ", rawH: " + height + ", ==> textureW:" + textureWidth + ", textureH:" + textureHeight);
            UlienLog.i(TAG, "==> generateTexture:" + textureId + ", frameBuffer: " + frameBufferId + ", format:" + (srgbEnabled ? "sRGB" : "RGBA"));

            // 5. 绑定Texture，并设置纹理大小，但是不提供ByteBuffer
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GlUtils.checkGlError("glBindTexture_0");
            // Passing null data allocates storage of the given size without uploading pixels.
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, textureFormat, textureWidth, textureHeight, 0,
                    GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
            GlUtils.checkGlError("glTexImage2D_0");

            // 6. 绑定FrameBufferObject
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBufferId);
            GlUtils.checkGlError("glBindFramebuffer_0");

            // 7. 将Texture与FrameBufferObject绑定，所有的渲染将会渲染的FrameBufferObject中，同时输出到FrameBufferObject对应的Texture中
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, textureId, 0);
            GlUtils.checkGlError("glFramebufferTexture2D");

            // 8. 校验绑定结果
            int checkStatus = GlUtils.checkFramebufferStatus(GLES30.GL_FRAMEBUFFER);
            // Only a complete framebuffer marks capture as started. Otherwise both new objects are
            // deleted, their ids reset to -1, and error 101 is posted.
            if (checkStatus == GLES30.GL_FRAMEBUFFER_COMPLETE) {
                initialized.set(true);  // 标志着当前Capture已经开始
            } else {
                intBuffer.put(0, frameBufferId);
                GLES30.glDeleteFramebuffers(1, intBuffer);
                intBuffer.put(0, textureId);
                GLES30.glDeleteTextures(1, intBuffer);
                this.textureId = -1;
                this.frameBufferId = -1;
                UlienCaptureError error = UlienCaptureError.create(101);
                EventBus.getInstance().post(error);
            }

            isTerminated = false;

        } catch (Exception e) {
            // Any exception posts error 101 with its message and tears down whatever was created,
            // reporting FROM_INIT_ERROR.
            UlienCaptureError error = UlienCaptureError.create(101, UlienCaptureError.code2desc(101) + ":" + e.getMessage());
            EventBus.getInstance().post(error);
            releaseCapture(FROM_INIT_ERROR);
            isTerminated = true;
        } finally {
            // 9. 前后环境复位

            // 复位之前的Texture参数，将glBindTexture绑定的纹理恢复之前绑定的Texture
            if (_stackedTexture != -1) {
                // The caller's GL state is restored on every exit path, including the early return
                // and exceptions.
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, _stackedTexture);
            }

            // 复位之前的FrameBufferObject参数，将glBindFramebuffer绑定的FrameBuffer恢复之前绑定的FrameBuffer
            if (_stackedFrameBuffer != -1) {
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, _stackedFrameBuffer);
            }
        }

        if (!isTerminated) {
            int version = GlUtils.getEglClientVersion();
            // The dispatcher receives the current EGL context, the client version, the texture
            // size (not the raw size), the rotation and the flag.
            dispatcher.onCaptureStart(EGL14.eglGetCurrentContext(), version, textureWidth, textureHeight, rotation, flag);
        }

        return !isTerminated;
    }

    @Override
    public void onFrameBufferUpdate(int plat, int format, int width, int height, ByteBuffer buffer) {
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }

    // 帧数据更新，OpenGL线程
    @Override
    public void onFrameTextureUpdate(int width, int height, int rotation, int textureId) {

        // The checks run in this order: frames are ignored before init succeeds, then a pending
        // stop tears down here on the GL thread, and then suspension drops the frame.
        if (!initialized.get()) {
            return;
        }

        if (stopRequested.get()) {
            releaseCapture(FROM_FRAME_STOP);
            return;
        }

        if (shouldSuspend()) {
            UlienLog.w(TAG, "SUSPEND! Drop current frame");
            return;
        }

        // Stale errors are cleared so the checks in this frame report only errors raised here.
        GlUtils.clearGlErrors("onFrameUpdate");

        // Both flags change only once a frame has been blitted; an exception sets isEnd back to
        // true, so nothing is dispatched.
        boolean isEnd = true;
        boolean displayUpdated = false;

        int _stackedFrameBuffer = -1;
        int _stackedTemporaryTexture = -1;

        try {

            // 1. 校验是否需要重置Texture（录制过程中视频流可能会出现尺寸变化）
            if (width != rawWidth || height != rawHeight) {

                // When the size changes, for example from 1920x1080 to 1080x1920, the same texture
                // id is reallocated at the new ideal size and stays attached to the framebuffer.
                // The raw size is stored first so later frames of the same size skip this branch.
                UlienLog.i(TAG, "surface size changed: old=(" + this.rawWidth + ", " + this.rawHeight + "), new=(" + width + ", " + height + ")");

                EventRecord erTextureChange = EventFactory.sdkEvent("textureSizeChange");
                erTextureChange.addParam("old_size_wh", "(" + rawWidth + ", " + rawHeight + ")");
                erTextureChange.addParam("new_size_wh", "(" + width + ", " + height + ")");

                erTextureChange.report();

                this.rawWidth = width;
                this.rawHeight = height;

                // 根据新的尺寸获得理想尺寸
                Point textureRawSize = config.captureQuality().getIdealSize(width, height);

                textureWidth = textureRawSize.x;
                textureHeight = textureRawSize.y;

                int textureFormat = srgbEnabled ? GLES30.GL_SRGB8_ALPHA8 : GLES30.GL_RGBA;

                // 纹理大小已经变化，记录之前的Texture绑定后重新分配纹理
                _stackedTemporaryTexture = GlUtils.getInteger(GLES30.GL_TEXTURE_BINDING_2D, intBuffer);

                // The 2D binding that was read just before is restored in the finally block.
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textureId);
                GlUtils.checkGlError("glBindTexture_1");
                GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, textureFormat, textureWidth, textureHeight, 0,
                        GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
                GlUtils.checkGlError("glTexImage2D_1");
            }

            // 2. 帧率控制：判断当前帧是否需要采集
            boolean shouldMuxFrameData = fpsMonitor.onFrameReceive();
            // Frames the monitor rejects go through only the size check above and are not copied
            // or dispatched.
            if (shouldMuxFrameData) {
                // 记录之前绑定的FrameBuffer
                _stackedFrameBuffer = GlUtils.getInteger(GLES30.GL_FRAMEBUFFER_BINDING, intBuffer);

                // 将FrameBufferObject绑定为只写FrameBuffer
                GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, this.frameBufferId);
                // Only the draw target changes; the read framebuffer stays as the app bound it and
                // serves as the blit source. The saved binding is restored to the draw target in
                // the finally block.
                GlUtils.checkGlError("glBindFramebuffer_1");

                // 将当前读FrameBuffer的内容缩放拷贝到FrameBufferObject对应的Texture中
                GLES30.glBlitFramebuffer(0, 0, width, height, 0, 0, textureWidth, textureHeight, GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_NEAREST);
                // The source rectangle (0,0,width,height) is scaled into
                // (0,0,textureWidth,textureHeight) with nearest sampling; for example, 1920x1080
                // into 1280x720 picks the nearest pixels without smoothing.
                GlUtils.checkGlError("glBlitFramebuffer");

                // 部分设备必须调用glFinish，否则使用glFlush
                if (glFinishRequired) {
                    // glFinish blocks until the GPU has finished the blit, while glFlush only
                    // submits the commands.
                    GLES30.glFinish();
                } else {
                    GLES30.glFlush();
                }

                // 帧数据已更新，之后通过分发器分发
                isEnd = false;
                displayUpdated = true;
            }

        } catch (Exception e) {

            UlienCaptureError error = UlienCaptureError.create(105, UlienCaptureError.code2desc(105) + ":" + e.getMessage());
            EventBus.getInstance().post(error);

            // A failure inside a frame posts error 105 and tears down capture, reporting
            // FROM_FRAME_ERROR.
            releaseCapture(FROM_FRAME_ERROR);
            isEnd = true;
        } finally {
            // 3. 复位之前的Texture和FrameBufferObject

            // 3.1 若进行过临时Texture绑定，复位Texture
            if (_stackedTemporaryTexture != -1) {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, _stackedTemporaryTexture);
            }

            // 3.2 若进行过FrameBuffer绑定，复位FrameBufferObject
            if (_stackedFrameBuffer != -1) {
                GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, _stackedFrameBuffer);
            }
        }

        if (!isEnd && displayUpdated) {
            // Dispatches this object's own texture at the scaled texture size, not the incoming
            // texture argument.
            dispatchFrame(this.textureId, textureWidth, textureHeight, rotation);
        }
    }

    @Override
    public void releaseImmediately() {
        // Does nothing before init succeeds; otherwise the GL teardown runs right away on the
        // calling thread.
        if (initialized.get()) {
            stopRequested.set(true);
            releaseCapture(FROM_RELEASE_IMMEDIATELY);
        }
    }

    @Override
    public void requestStop() {
        EventRecord erRequestStop = EventFactory.sdkEvent("requestStop");
        erRequestStop.report();

        // GL teardown waits for the next onFrameTextureUpdate, which sees this flag. The
        // dispatcher is told now and again when releaseCapture runs.
        stopRequested.set(true);
        notifyCaptureStop();
    }

    private void dispatchFrame(int textureId, int width, int height, int rotation) {
        dispatcher.onCaptureRecv(textureId, width, height, rotation);
    }

    public boolean isReleased() {
        // True once any teardown has started; an instance is never released a second time.
        return released.get();
    }
}
