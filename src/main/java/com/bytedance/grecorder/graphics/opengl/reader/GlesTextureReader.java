/*
 * Copies a GL texture into a surface on a dedicated reader thread whose EGL context is shared with
 * the caller's context. Calls from the caller's thread (startRecording, setTextureId, onFrame,
 * stopRecording, updateSharedContext) post messages to EncoderHandler, and the reader thread does
 * the EGL setup, drawing and normal release. startRecording starts that thread once and keeps it
 * looping between sessions. Each frame is drawn with a presentation time of System.nanoTime minus
 * a start time and the accumulated app-pause time, both kept in static fields shared by all
 * instances. A session needs startRecording on a thread with a current EGL context before frames
 * are accepted, and stopRecording releases the surface and reports collection stop.
 */
package com.bytedance.grecorder.graphics.opengl.reader;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.monitor.MonitorReporter;
import com.bytedance.grecorder.graphics.common.RecorderBase;
import com.bytedance.grecorder.graphics.opengl.gles.EglCore;
import com.bytedance.grecorder.graphics.opengl.gles.FullFrameRect;
import com.bytedance.grecorder.graphics.opengl.gles.InputWindowSurface;
import com.bytedance.grecorder.graphics.opengl.gles.Texture2dProgram;
import com.bytedance.grecorder.graphics.opengl.impl.EngineSettings;

import java.lang.ref.WeakReference;

/**
 * Draws OpenGL ES textures to a surface on its own thread.
 * <p>
 * <p>The {@link #startRecording} method launches a new thread, which waits for frames
 * using {@link #onFrame}.  Calling {@link #onFrame} implies that there is a new texture that
 * will be rendered to the reading surface.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GlesTextureReader extends RecorderBase implements Runnable {

    /**
     * Message codes handled by EncoderHandler on the reader thread.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_QUIT = 5;
    private static final int MSG_ERROR = 6;

    private EngineSettings engineSettings;

    /**
     * Created on the reader thread in run and cleared when it exits; callers copy it into a local
     * first because it can become null between check and call.
     */
    private volatile EncoderHandler handler;

    /**
     * Set by startRecording for a new reader thread; later sessions reuse it through
     * MSG_START_RECORDING until handleThreadNotResponding clears it.
     */
    private volatile Thread thread;
    /**
     * True from startRecording until stopRecording or teardown; onFrame ignores frames while
     * false.
     */
    private volatile boolean running;
    /**
     * Set when handleThreadNotResponding tears the thread down; stopRecording checks it when no
     * handler exists.
     */
    private volatile boolean threadExited;
    /**
     * Gates onFrame and setTextureId; run sets it only after the handler exists.
     */
    private volatile boolean acceptingFrames;

    /**
     * Captured by startRecording on the caller thread and read by run on the new thread, so the
     * reader's context can share the caller's textures.
     */
    private volatile EGLContext sharedContext;

    /**
     * Written only on the reader thread by handleSetTexture and read by handleFrameAvailable.
     */
    private int textureId;
    private ErrorListener errorListener;

    private int textureTarget;
    /**
     * Counts frames offered while the reader is stopped; reset by startRecording.
     */
    private int stoppedFrameCount;

    private EglCore eglCore;
    private InputWindowSurface inputSurface;
    private volatile Surface outputSurface;
    private FullFrameRect fullFrameRect;

    /* ===================================== 监控应用暂停的变量 start ===================================== */
    private static long pauseStartNs = 0;
    /**
     * Static, so shared by every instance: total nanoseconds spent paused since the last
     * setStartTime; pauseStartNs is 0 while not paused.
     */
    private static long totalPauseNs = 0;
    private static long startTimeNs;
    /* ===================================== 监控应用暂停的变量 end ===================================== */

    private static final float[] transformMatrix = new float[16];
    private RecorderBase.FrameCallback frameCallback;

    public GlesTextureReader(EngineSettings engineSettings, String filename, RecorderBase.FrameCallback callback, ErrorListener errorListener) {
        super(filename, callback);
        this.engineSettings = engineSettings;
        this.errorListener = errorListener;
        this.frameCallback = callback;
    }

    /**
     * Runs on the reader thread. Reuses the EGL core unless shouldResetEgl asks for a new one, and
     * takes the caller's surface or else falls back to the surface source. It replaces any old
     * window surface, makes the new one current and builds the drawer with EngineSettings'
     * rotation only if none exists yet.
     */
    private void prepareEgl(EGLContext eglContext) {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#prepare");
        }
        // Prepare EGL and the record-to-surface.
        if (eglCore != null && shouldResetEgl()) {
            eglCore.release();
            eglCore = null;
        }
        if (eglCore == null) {
            // EGL Context
            eglCore = new EglCore(eglContext, 3);
        }

        Surface surface;
        if (outputSurface != null) {
            surface = outputSurface;
        } else {
            prepareSurfaceSource();
            surface = surfaceSource.getSurface();
        }

        // Released before a new one is created, since a native window can carry only one EGL
        // window surface at a time.
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        inputSurface = new InputWindowSurface(eglCore, surface, true);
        // Made current on this thread before the drawer is built and before any frame is drawn.
        inputSurface.makeCurrent();

        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#prepare before mFullScreen = new FullFrameRec");
        }

        if (fullFrameRect == null) {
            fullFrameRect = new FullFrameRect(new Texture2dProgram(textureTarget), engineSettings.getRotation());
        }

        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#prepare after mFullScreen = new FullFrameRec");
        }
    }

    /**
     * Runs on the thread calling onFrame after 100 frames arrived while the reader was stopped.
     * From outside the reader thread it stops frame intake, releases the surface, quits the looper
     * and interrupts the thread. The finally block then clears the thread state, so the next
     * startRecording creates a fresh thread.
     */
    private void handleThreadNotResponding() {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#onThreadNotResponseErr");
        }
        if (thread == null) {
            return;
        }

        try {
            // Do not receive frame any more
            acceptingFrames = false;

            releaseReader();

            Handler handler = this.handler;
            if (handler != null) {
                handler.getLooper().quit();
            }

            // Main Thread interrupt GlesTextureReaderThread
            thread.interrupt();
        } catch (Exception e) {
            RecorderLog.e("GlesTextureReader", "onThreadNotResponseErr exception:" + e.getMessage());
        } finally {

            if (RecorderLog.enable()) {
                RecorderLog.d("GlesTextureReader", "#onThreadNotResponseErr Ready = mRunning = false;");
            }

            running = false;
            threadExited = true;
            // This assigns the field; the local copy is scoped to the try block.
            handler = null;
            thread = null;
        }
    }

    /**
     * Notifies the error listener of a reader error.
     */
    private void notifyError() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    /**
     * Handles a request to stop encoding.
     */
    private void handleStopRecording() {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "handleStopRecording");
        }
        // Do not receive frame any more
        acceptingFrames = false;

        releaseReader();
    }

    /**
     * Synchronized with handleFrameAvailable so a release from another thread cannot run during a
     * draw. Pending frames are dropped first; the drawer and EGL core are kept for the next
     * prepareEgl to reuse.
     */
    private synchronized void releaseReader() {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#releaseReader");
        }

        Handler handler = this.handler;
        if (handler != null) {
            // Remove pending MSG_FRAME_AVAILABLE messages
            handler.removeMessages(MSG_FRAME_AVAILABLE);
        }

        releaseResources();

        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#releaseReader mInputWindowSurface is null:" + (inputSurface == null));
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }

        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#releaseReader mFullScreen is null:" + (fullFrameRect == null));
        }
    }

    /**
     * textureTarget is read only when the drawer is built, so a change applies once the drawer is
     * rebuilt.
     */
    @Override
    public void config(int width, int height, int frameRate, int textureTarget) {
        super.config(width, height, frameRate, textureTarget);
        this.textureTarget = textureTarget;
    }

    public boolean isFullFrameReady() {
        return fullFrameRect != null && fullFrameRect.isReady();
    }

    public boolean isFullFrameInUse() {
        return fullFrameRect != null && fullFrameRect.isInUse();
    }

    /**
     * Notifies the renderer thread that a new frame is available.
     */
    public void onFrame(long timestampNanos) {
        if (!acceptingFrames) {
            return;
        }

        /**
         * Check if the Reader still active,in case we didn't call {@link #stopRecording()} properly.
         */
        if (!running || null == eglCore || null == inputSurface || null == fullFrameRect) {
            RecorderLog.w("GlesTextureReader", "onFrame when Reader stopped. mRunning = " + running + " , mEglCore = " + eglCore + " , mInputWindowSurface = " + inputSurface
                    + " , mFullScreen = " + fullFrameRect);
            stoppedFrameCount++;
            // Compared with == so the teardown runs once, at the 100th stopped frame; only
            // startRecording resets the count.
            if (stoppedFrameCount == 100) {
                RecorderLog.e("GlesTextureReader", "onFrame when Reader stopped 100 times,release and quit current thread loop.");
                if (thread != null) {
                    RecorderLog.e("GlesTextureReader", "mThread.state:" + thread.getState());
                }
                // Report thread not response error
                MonitorReporter.inst().report(timestampNanos / 1000, 0, 11100, "GLReader stopped 100 times");
                handleThreadNotResponding();
            }
            return;
        }

        if (0 == timestampNanos) {
            RecorderLog.w("GlesTextureReader", "HEY: got SurfaceTexture with timestamp of zero");
            MonitorReporter.inst().report(timestampNanos / 1000, 0, 11200, null);
            return;
        }

        Handler handler = this.handler;
        if (handler != null) {
            // The 64-bit timestamp is split across the int args: high 32 bits in arg1, low 32 in
            // arg2. Example: 0x100000005 gives arg1 1 and arg2 5. The handler rebuilds it only for
            // logging.
            handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE,
                    (int) (timestampNanos >> 32), (int) timestampNanos, null));
            // The callback gets a notice with no data only when frames go to a caller-supplied
            // surface.
            if (outputSurface != null && frameCallback != null) {
                frameCallback.onDataAvailable(null, 0, 0, 0);
            }
        }
    }

    /**
     * Encoder thread entry point.  Establishes Looper/Handler and waits for messages.
     * <p>
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // Must precede the handler so EncoderHandler binds to this thread's looper.
        Looper.prepare();
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "run() mHandler = new EncoderHandler(this);");
        }
        handler = new EncoderHandler(this);
        // Set after the handler exists so onFrame and setTextureId find one to post to. The first
        // setup runs directly, before the loop handles any queued frame.
        acceptingFrames = true;
        handleStartRecording(sharedContext);
        Looper.loop();
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "Encoder thread exiting");
        }
        // Reached only after the looper quits.
        if (thread == Thread.currentThread()) {
            // Only the current reader thread clears shared state; a thread abandoned by
            // handleThreadNotResponding may exit after a new one started and must not reset it.
            running = false;

            acceptingFrames = false;
            handler = null;
        }
    }

    /**
     * A pause stores its start, and a resume adds the elapsed time and clears it. Example: a pause
     * at 10,000,000,000 ns and a resume at 12,500,000,000 ns add 2,500,000,000 ns. A resume with
     * no pending pause changes nothing, and a second pause overwrites the first start.
     */
    public void setApplicationPauseStatus(boolean isPause, long timeStamp) {
        if (isPause) {
            pauseStartNs = System.nanoTime();
        } else if (pauseStartNs > 0) {
            totalPauseNs += System.nanoTime() - pauseStartNs;
            pauseStartNs = 0;
        }
    }

    /**
     * Subtracted from System.nanoTime() when frames are drawn, so it is read on that clock; pause
     * accounting restarts with it.
     */
    public void setStartTime(long startTime) {
        startTimeNs = startTime;
        totalPauseNs = 0;
        pauseStartNs = 0;
    }

    /**
     * Takes effect at the next prepareEgl; null falls back to the surface source.
     */
    public void setSurface(Surface surface) {
        outputSurface = surface;
    }

    /**
     * Posted so the write happens on the reader thread, ahead of the frame message queued after
     * it.
     */
    public void setTextureId(int texId) {
        if (!acceptingFrames) {
            return;
        }
        // Note the Reader's Thread may not run yet.
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_TEXTURE_ID, texId, 0, null));
        }
    }

    /**
     * The calling thread's current EGL context becomes the shared context. Returns 3 if already
     * running, else 0. The first call starts the thread, whose run does the setup; later calls
     * reuse the live thread by posting MSG_START_RECORDING.
     */
    public int startRecording() {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "Encoder: startRecording()");
        }
        stoppedFrameCount = 0;
        if (running) {
            RecorderLog.e("GlesTextureReader", "Encoder thread already running");
            return 3;
        }
        sharedContext = EGL14.eglGetCurrentContext();
        running = true;
        threadExited = false;
        if (null == thread) {
            thread = new Thread(this, "GlesTextureReader");
            thread.start();
        } else {
            Handler handler = this.handler;
            if (null != handler) {
                handler.sendMessage(handler.obtainMessage(MSG_START_RECORDING, EGL14.eglGetCurrentContext()));
                acceptingFrames = true;
            }
        }
        return 0;
    }

    /**
     * Returns 9 when already stopped, else 0. Pending frames are removed so the stop is handled
     * next, and the thread keeps looping for the next session. With no handler but a torn-down
     * thread, the stop is reported here once and the flag cleared.
     */
    public int stopRecording() {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#stopRecording");
        }
        /**
         * Check if the Reader thread already being stopped.
         */
        if (!running) {
            if (RecorderLog.enable()) {
                RecorderLog.d("GlesTextureReader", "Already call stop method");
            }
            return 9;
        }
        running = false;
        Handler handler = this.handler;
        if (handler != null) {
            if (RecorderLog.enable()) {
                RecorderLog.d("GlesTextureReader", "send MSG_STOP_RECORDING & MSG_QUIT");
            }
            handler.removeMessages(MSG_FRAME_AVAILABLE);
            handler.sendMessage(handler.obtainMessage(MSG_STOP_RECORDING));
        } else if (threadExited) {
            threadExited = false;
            OnCollectStop();
        }
        return 0;
    }

    /**
     * Dropped when no handler exists; otherwise handled on the reader thread.
     */
    public void updateSharedContext(EGLContext sharedContext) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
        }
    }

    /**
     * Handles a request to switch the Reader thread to a new shared EGL context.
     */
    private void handleUpdatedSharedContext(EGLContext newSharedContext) {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "handleUpdatedSharedContext " + newSharedContext);
        }

        // Release the EGLSurface and EGLContext.
        if (inputSurface != null) {
            inputSurface.releaseEglSurface();
        }
        if (fullFrameRect != null) {
            fullFrameRect.release(false);
            fullFrameRect = null;
        }
        // The EGL surface and drawer are released before the core that owns their context; the
        // window surface object is kept and re-created on the new core.
        eglCore.release();

        // Create a new EGLContext and recreate the EGLSurface.
        eglCore = new EglCore(newSharedContext, 1);
        // Without a window surface the drawer stays null, and handleFrameAvailable reports and
        // skips each frame until prepareEgl runs again.
        if (inputSurface == null) {
            return;
        }
        inputSurface.recreate(eglCore);
        inputSurface.makeCurrent();
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#handleUpdatedSharedContext before mFullScreen = new FullFrameRec");
        }
        if (fullFrameRect == null) {
            fullFrameRect = new FullFrameRect(
                    new Texture2dProgram(textureTarget), engineSettings.getRotation());
        }
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "#handleUpdatedSharedContext before mFullScreen = new FullFrameRec");
        }
    }

    /**
     * Handles incoming frame of data.
     * <p>
     * Draws the current texture to the input surface.
     */
    private synchronized void handleFrameAvailable(long timestampNanos) {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "handleFrameAvailable pt=" + timestampNanos);
        }
        if (null == fullFrameRect) {
            RecorderLog.e("GlesTextureReader", "handleFrameAvailable full screen is null");
            MonitorReporter.inst().report(timestampNanos / 1000, 0, 11300, null);
            return;
        }

        // The static matrix is reset to identity each frame, so only the drawer's own rotation
        // applies.
        Matrix.setIdentityM(transformMatrix, 0);

        // Draw the texture.
        fullFrameRect.drawFrame(textureId, transformMatrix);

        if (null != inputSurface) {
            // Set before swapBuffers so it attaches to the frame being submitted.
            inputSurface.setPresentationTime(timestampNanos);
            inputSurface.swapBuffers();
        }
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "handleFrameAvailable end pt=" + timestampNanos);
        }
    }

    /**
     * Handles an init request.
     */
    private void handleStartRecording(EGLContext eglContext) {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "handleStartRecording");
        }
        prepareEgl(eglContext);
    }

    private void handleSetTexture(int textureId) {
        if (RecorderLog.enable()) {
            RecorderLog.d("GlesTextureReader", "handleSetTexture " + textureId);
        }
        this.textureId = textureId;
    }

    /**
     * Handler for GlesTextureReader.  Used for messages sent to the reader thread.
     */
    private static class EncoderHandler extends Handler {

        // weak reference to GlesTextureReader object
        private WeakReference<GlesTextureReader> owner;

        /**
         * Built in run on the reader thread, so the no-argument Handler binds to that looper. The
         * weak reference keeps queued messages from holding the reader alive.
         */
        public EncoderHandler(GlesTextureReader reader) {
            owner = new WeakReference<GlesTextureReader>(reader);
        }

        @Override  // runs on encoder thread
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            // Messages arriving after the reader was collected are ignored.
            GlesTextureReader encoder = owner.get();

            if (encoder == null) {
                RecorderLog.w("GlesTextureReader", "EncoderHandler.handleMessage: encoder is null");
                return;
            }
            switch (what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EGLContext) obj);
                    break;

                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    // Collection stop is reported on the reader thread, after resources are
                    // released.
                    encoder.OnCollectStop();
                    break;

                case MSG_FRAME_AVAILABLE:
                    if (RecorderLog.enable()) {
                        // The low half is masked so its sign bit does not spread into the high
                        // half.
                        RecorderLog.d("GlesTextureReader", "before handleFrameAvailable ts=" + (((long) msg.arg1) << 32 | (((long) msg.arg2) & 0xffffffffL)));
                    }
                    // Draws with a time computed here, not the onFrame timestamp. Example: start
                    // 1,000,000,000 ns, now 4,000,000,000 ns and 500,000,000 ns paused give
                    // 2,500,000,000 ns.
                    encoder.handleFrameAvailable(System.nanoTime() - startTimeNs - totalPauseNs);
                    break;

                case MSG_SET_TEXTURE_ID:
                    encoder.handleSetTexture(msg.arg1);
                    break;

                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdatedSharedContext((EGLContext) msg.obj);
                    break;

                case MSG_QUIT:
                    if (RecorderLog.enable()) {
                        RecorderLog.d("GlesTextureReader", "case MSG_QUIT");
                    }
                    // release Looper
                    Looper.myLooper().quit();

                    if (RecorderLog.enable()) {
                        RecorderLog.d("GlesTextureReader", "after quit");
                    }
                    break;

                case MSG_ERROR:
                    encoder.notifyError();
                    break;
                default:
                    RecorderLog.logTr("GlesTextureReader", new RuntimeException("Unhandled msg what=" + what));
            }
        }
    }

    /**
     * Receives onError from notifyError, which runs on the reader thread when MSG_ERROR is
     * handled.
     */
    public interface ErrorListener {
        /**
         * When there are something wrong in reader then this method will be called.
         */
        void onError();
    }

}
