/*
 * Drives one screen-recording session through a four-value state machine (stop, request-stop,
 * request-start, capturing) held in an AtomicInteger, with one consumer dispatcher shared by every
 * registered capture consumer. startCapture adds a consumer; only the call that moves state from
 * stop to request-start stores the resolved config, starts native capture and arms a first-frame
 * timeout. The render-thread hooks captureFrameTexture and captureFrameBuffer build a GLES or
 * Vulkan renderer on the first frame after that request and move state to capturing. They then
 * feed each frame to that renderer, but only from the thread that created it. Stopping removes
 * consumers and, once none remain, either asks the renderer to stop or tells native code to stop.
 * EventBus events (code 1 or any capture error) finish the reset, and one ReentrantLock guards
 * consumer changes and most transitions while renderer and config are read without it.
 */
package com.bytedance.ttgame.record.video;

import android.content.Context;
import android.graphics.Point;

import com.bytedance.gamerecord.ulien.common.Stopwatch;
import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.gamerecord.ulien.utils.MetricEvent;
import com.bytedance.gamerecord.ulien.utils.MonitorManager;
import com.bytedance.ttgame.record.video.base.RendererCapture;
import com.bytedance.ttgame.record.video.base.UlienCaptureError;
import com.bytedance.ttgame.record.video.base.UlienCaptureEvent;
import com.bytedance.ttgame.record.video.gl.GlesRendererCapture;
import com.bytedance.ttgame.record.video.share.CaptureConsumerDispatcher;
import com.bytedance.ttgame.record.video.share.CaptureConsumerDispatcherImpl;
import com.bytedance.ttgame.record.video.utils.SPUtils;
import com.bytedance.ttgame.record.video.utils.UlienLog;
import com.bytedance.ttgame.record.video.vk.VulkanCapture;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 这里的方法需要做多线程保护，不要持有太重的锁
 */
public class GameCaptureImpl extends GameCapture implements EventBus.Subscriber {

    private static final String TAG = "GameCaptureImpl";

    /**
     * Used only when SettingsManager.firstVideoFrameTimeOutMs is exactly 0.
     */
    private static final long DEFAULT_FIRST_FRAME_TIMEOUT_MS = 500L;
    /**
     * Floor for positive first-frame timeouts: a setting of 30 becomes 100 ms.
     */
    private static final long MIN_FRAME_TIMEOUT_MS = 100L;
    private static final long DEFAULT_TIMEOUT_MS = 5000L;

    // 0：初始状态
    public final static int STATE_STOP = 0;
    // 用户请求停止
    public final static int STATE_REQUEST_STOP = 1;
    // 用户请求注册add客户端参数，但是还未添加native数据采集器
    public final static int STATE_REQUEST_START = 2;
    // 当前正在录屏状态，正确地添加的native数据采集器
    public final static int STATE_CAPTURING = 3;

    /**
     * The numeric order of the states matters: isStopped tests <= STATE_REQUEST_STOP, pause and
     * resume test >= STATE_CAPTURING, and the frame hooks test >= STATE_REQUEST_START.
     */
    private final AtomicInteger state = new AtomicInteger(STATE_STOP);

    private Context appContext;
    /**
     * Set only when a start wins the stop-to-request-start transition, and cleared by release; the
     * frame hooks and captureSize read it without the lock, so a non-null value means a start was
     * requested.
     */
    private CaptureConfig config;

    /**
     * Created lazily on the first frame; every method copies it into a local first, so a
     * concurrent reset to null cannot change it halfway through a call.
     */
    private RendererCapture renderer = null;
    /**
     * Holds every registered consumer; adds and removes go through runLocked, and each renderer is
     * given it so it can deliver frames.
     */
    private final CaptureConsumerDispatcher consumerDispatcher = new CaptureConsumerDispatcherImpl();

    public GameCaptureImpl(Context context, String appKey, JSONObject initParams) {
        appContext = context.getApplicationContext();
        // Subscribes to both event types that onEvent handles before any start can post them.
        EventBus.getInstance().register(this, UlienCaptureEvent.class);
        EventBus.getInstance().register(this, UlienCaptureError.class);

        // Init monitor manager
        MonitorManager.getInstance().init(appContext, appKey, String.valueOf(1030323), "1.3.3-alpha.3", initParams);

        // A missing or empty report_tag leaves the monitor's report tag as it was.
        if (initParams != null) {
            String reportTag = initParams.optString("report_tag", "");
            if (!reportTag.isEmpty()) {
                MonitorManager.getInstance().setReportTag(reportTag);
            }
        }
    }

    @Override
    public void checkGameRendererType(GameTypeCallBack callBack) {
        // Only reports the call and hands detection to the native bridge; no capture state is
        // touched.
        EventFactory.apiCallEvent("checkGameRendererType").report();
        // 这里可能会是在渲染线程调用
        Bridge.nativeCheckGameRendererType(callBack);
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public CaptureConfig getCurrentCaptureConfig() {
        // Wraps the stored config in a new DefaultCaptureConfigImpl on each call; outside a
        // session the stored config is null.
        return new DefaultCaptureConfigImpl(config);
    }

    @Override
    public boolean isStopped() {
        // True for request-stop too, so a session still tearing down on the render thread already
        // counts as stopped.
        return state.get() <= STATE_REQUEST_STOP;
    }

    @Override
    public void pauseCapture() {
        // Pausing needs an active capture and the suspend setting; a running Stopwatch marks the
        // paused span, so a second pause while it runs is ignored.
        if (state.get() >= STATE_CAPTURING) {
            if (SettingsManager.enableSuspendRecord && !Stopwatch.isRunning()) {
                EventRecord record = EventFactory.apiCallEvent("pauseCapture");
                Stopwatch.start();
                record.report();
            }
        }
    }

    @Override
    public void release() {
        UlienLog.e(TAG, "invoke release，at this time exist consumer: " + consumerDispatcher.existConsumer());
        // Release is refused while any consumer remains, so each consumer must stop first.
        if (consumerDispatcher.existConsumer()) {
            UlienLog.w(TAG, "Cancel release because capture consumer dispatcher is not empty!");
            return;
        }

        EventRecord record = EventFactory.apiCallEvent("release");
        record.addParam("state", state);
        record.report();

        // A null consumer skips consumer removal and goes straight to the state change for
        // request-start or capturing.
        if (state.get() >= STATE_REQUEST_START) {
            stopCapture(null);
        }

        // With config null the frame hooks no longer try to create a renderer.
        renderer = null;
        config = null;

        // Clears the static singleton under the GameCapture class monitor.
        synchronized (GameCapture.class) {
            GameCapture.instance = null;
        }

        EventBus.getInstance().unregister(this);// 不再接收回调事件
        EventBus.getInstance().cancelAll();
    }

    @Override
    public void resumeCapture() {
        // Ends the paused span begun by pauseCapture; a resume while the Stopwatch is not running
        // does nothing.
        if (state.get() >= STATE_CAPTURING) {
            if (SettingsManager.enableSuspendRecord && Stopwatch.isRunning()) {
                EventRecord record = EventFactory.apiCallEvent("resumeCapture");
                Stopwatch.stop();
                record.report();
            }
        }
    }

    @Override
    public void startCapture(CaptureConfig config, CaptureConsumer consumer) {
        // A null consumer is ignored and nothing is reported.
        if (consumer == null) {
            return;
        }
        // If the dispatcher rejects the consumer, the call ends before any reporting or state
        // change.
        if (!runLocked(() -> addConsumer(consumer))) {
            return;
        }

        // Timing counters are reset only for a fresh session; a consumer joining a running session
        // keeps them, though startTime still moves.
        if (state.get() == STATE_STOP) {
            EventFactory.resetTimes();
        }
        EventFactory.startTime = EventFactory.now();

        // Event record api call
        EventRecord record = EventFactory.apiCallEvent("startCapture");
        record.addParam("state", state);
        // A null config leaves the consumer registered and reports the call without starting a
        // session.
        if (config == null) {
            record.report();
            return;
        }
        // 兑换默认参数，并且返回sdk启动实际使用的，用于实际录屏和callBack的CapturConfig
        CaptureConfig realStartConfig = SettingsManager.reuseLastRecordFrameRate
                ?
                new ReuseCaptureConfigImpl(appContext, config) :
                new DefaultCaptureConfigImpl(config);
        // Reports the resolved config, after the reuse or default wrapper has filled it in, not
        // the caller's raw one.
        record.addParam("api_params", realStartConfig.toJSONObject());
        record.report();

        // 录屏状态流转
        if (state.compareAndSet(STATE_STOP, STATE_REQUEST_START)) {
            // Only the caller that wins this CAS stores config and starts native capture; while a
            // session is active, later starts just add their consumer.
            this.config = realStartConfig;

            // 重置录屏相关状态
            EventBus.getInstance().cancelAll();
            CaptureGlobalManager.reset();
            Stopwatch.reset();

            // 调用native添加采集器
            if (Bridge.start(this.config)) {
                // Armed only after native start succeeds; it acts only if no renderer has moved
                // state to capturing by then.
                scheduleFirstFrameTimeout(config);// 设置超时任务
                UlienCaptureEvent event = UlienCaptureEvent.create(11);
                EventBus.getInstance().post(event);
            } else {
                // Native start failed, so state returns to stop; the consumer stays registered in
                // the dispatcher.
                state.set(STATE_STOP);// 开启native采集失败
            }
        }
    }


    @Override
    public void stopCapture(CaptureConsumer consumer) {
        stopCaptureWithTimeoutMs(consumer, -1);
    }

    @Override
    public void stopCaptureWithTimeoutMs(CaptureConsumer consumer, long timeOutMs) {
        try {
            // The whole stop runs under the lock, and runLocked inside stopCaptureInternal
            // re-enters the same ReentrantLock.
            lock.lock();
            final int oldState = state.get();
            EventFactory.stopTime = EventFactory.now();
            EventRecord record = EventFactory.apiCallEvent("stopCaptureWithTimeoutMs");
            record.addParam("state", oldState);
            record.addParam("time_out", timeOutMs);
            record.report();
            stopCaptureInternal(false, consumer, timeOutMs);
        } finally {
            lock.unlock();
        }
    }

    //------------------------------------------- 录屏停止逻辑--------------------------------------------

    /**
     * 在stop之前需要通知native重置状态，避免重复关闭
     */
    private void stopCaptureInternal(boolean internal, CaptureConsumer consumer, long timeOutMs) {
        // internal=true comes from the timeout or an error event and drops every consumer.
        // internal=false with a consumer removes only that one and stops only if it was the last.
        // A null consumer, as from release, stops regardless.
        UlienLog.i(TAG, "stopCaptureInternal internal: " + internal + ", consumer: " + consumer);
        if (consumer != null && !internal) {
            if (runLocked(() -> removeConsumerAndCheckEmpty(consumer))) {
                // continue, real do stop capture
            } else {
                UlienLog.i(TAG, "stopCaptureInternal exist consumer, just remove");
                return; // just return because exist consumer
            }
        }

        if (internal) {
            runLocked(GameCaptureImpl.this::removeAllConsumers);
            // continue, real do stop capture
        }

        UlienLog.i(TAG, "stopCaptureInternal try real stop capture");


        // From capturing, teardown belongs to the render thread, so state only moves to
        // request-stop and the renderer is asked to stop. From request-start no renderer exists,
        // so state goes to stop and native code is told to stop. In the other two states both
        // CASes fail and nothing happens, so repeated stops are no-ops.
        if (state.compareAndSet(STATE_CAPTURING, STATE_REQUEST_STOP)) {
            RendererCapture renderer = this.renderer;
            if (renderer != null) {
                // renderable要在渲染线程释放
                renderer.requestStop();
            }
        } else if (state.compareAndSet(STATE_REQUEST_START, STATE_STOP)) {
            // 已经添加的采集器，需要通知native删除和关闭编码器等
            stopBridge();
        }
    }

    //-------------------------------------------Lock proxy start-------------------------------------------
    private final Lock lock = new ReentrantLock();

    /**
     * Lets a lambda return a value from inside the lock.
     */
    private interface Function<T> {
        T invoke();
    }

    /**
     * Holds the shared lock for the call and releases it in finally, even if the function throws.
     */
    private <T> T runLocked(final Function<T> function) {
        try {
            lock.lock();
            return function.invoke();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A false result makes startCapture return early.
     */
    private Boolean addConsumer(CaptureConsumer consumer) {
        UlienLog.i(TAG, "addCapture: " + consumer);
        return consumerDispatcher.addCaptureConsumer(consumer);
    }

    /**
     * True only when removing this consumer left the dispatcher empty, which lets the real stop go
     * ahead.
     */
    private Boolean removeConsumerAndCheckEmpty(CaptureConsumer consumer) {
        consumerDispatcher.removeCaptureConsumer(consumer);
        return consumerDispatcher.existConsumer() == false;
    }

    /**
     * Returns null only to fit Function.
     */
    private Void removeAllConsumers() {
        consumerDispatcher.removeAllConsumer();
        return null;
    }

    // ---------------------------------------Lock proxy end---------------------------------------------

    //-------------------------------------------Bridge visit start-------------------------------------------

    private void stopBridge() {
        // The single native stop call used by the request-start stop path and by code 1 events.
        Bridge.stop(0);
    }
    //-------------------------------------------Bridge visit end-------------------------------------------

    //--------------------------------------------Renderer do start-------------------------------------------
    /**
     * 首帧超时检测：超时仍未开始采集时上报错误并停止录屏
     */
    private void scheduleFirstFrameTimeout(CaptureConfig config) {
        // Read when the timeout is scheduled, so a later change to the setting does not affect
        // this session.
        long localTimeOutMs = SettingsManager.firstVideoFrameTimeOutMs;
        if (localTimeOutMs >= 0) {//小于0不走超时检测
            // 特殊处理0时间
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        lock.lock();
                        // Acts only if the session is still waiting for its first frame; once a
                        // renderer has moved state to capturing, or a stop has run, the task does
                        // nothing.
                        if (state.get() == STATE_REQUEST_START) {
                            final int frameStatus = Bridge.checkVideoCaptureStatus();
                            // A native status of 0 is reported as error 106; any other status is
                            // reported as its own code.
                            UlienCaptureError event = UlienCaptureError.create(frameStatus == 0 ? 106 : frameStatus);
                            EventBus.getInstance().post(event);
                            // Drops all consumers and, from request-start, stops native capture;
                            // the posted error also reaches onEvent, whose repeated stop finds
                            // state already at stop.
                            stopCaptureInternal(true, null, -1);
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            };

            long finalTimeOutMs;
            if (localTimeOutMs == 0) {
                finalTimeOutMs = DEFAULT_FIRST_FRAME_TIMEOUT_MS;// 只针对0毫秒的
            } else {
                // For example 30 ms becomes 100 ms, and 800 ms stays 800 ms.
                finalTimeOutMs = Math.max(localTimeOutMs, MIN_FRAME_TIMEOUT_MS);// 至少不小于100ms
            }
            EventBus.getInstance().postDelayed(runnable, finalTimeOutMs);
        }
    }
    //--------------------------------------------Renderer do end-------------------------------------------

    //--------------------------------------------Interface do start-------------------------------------------

    @Override
    void captureFrameTexture(final RendererType type, final boolean isIsolated, final boolean benchmark, final int flip, final int width, final int height, final int textureId) {
        // times only if the config setted, ignore for stop capture event when renderer not alloc.
        RendererCapture renderer = this.renderer;
        // The thread id tags the renderer, so only the thread that built it feeds it frames.
        long currId = Thread.currentThread().getId();
        CaptureConfig config = this.config;
        if (renderer == null && config != null) {// renderer null for reset, null config for stop way
            if (state.get() >= STATE_REQUEST_START) {// 已经请求开始
                try {
                    lock.lock();

                    // Checked again under the lock because a stop may have run between the
                    // unlocked check and taking the lock.
                    if (state.get() < STATE_REQUEST_START) {
                        return; // 退出，等待stop采集逻辑执行完毕
                    }

                    // Reported once per renderer-creation attempt, tagged with the hook point
                    // stored on the enum constant.
                    MetricEvent ue = EventFactory.metricEvent("ulien_create_capture");
                    ue.addCategory("game_renderer", type.name);
                    ue.addCategory("hook_point", type.point);
                    ue.addCategory("render_thread", isIsolated ? 1 : 0);
                    ue.report();

                    // Bit 2 is kept only for Vulkan, bit 4 marks an isolated render thread and bit
                    // 1 a benchmark. For example, Vulkan, isolated and no benchmark gives 2|4 = 6,
                    // and GLES with benchmark gives 1.
                    int flipFlags = 2;
                    if (type == RendererType.GLES) {
                        renderer = new GlesRendererCapture(this.config, currId, consumerDispatcher);// inner真实初始化时再配置
                        flipFlags = 0;
                    } else if (type == RendererType.VULKAN) {
                        renderer = new VulkanCapture(this.config, currId, consumerDispatcher);// inner真实初始化时再配置
                    } else {
                        // Any other type (NONE) creates no renderer, so init is skipped and state
                        // drops to stop.
                        flipFlags = 0;
                    }

                    if (isIsolated) {
                        flipFlags |= 4;
                    }

                    if (benchmark) {
                        flipFlags |= 1;
                    }

                    if (renderer != null && renderer.init(appContext, width, height, flip, flipFlags)) {
                        // Published only after init succeeds, so frame delivery below never
                        // reaches a renderer that failed to initialize.
                        this.renderer = renderer;// 初始化完成，renderable更新
                        UlienCaptureEvent event = UlienCaptureEvent.create(0);
                        event.data = String.valueOf(currId);
                        EventBus.getInstance().post(event);
                        // getAndSet returns the state before the switch. If an unlocked stop, such
                        // as one from an error event, ran during init, the previous state was stop
                        // or request-stop, so the new renderer is released on this thread and
                        // state returns to stop.
                        if (state.getAndSet(STATE_CAPTURING) <= STATE_REQUEST_STOP) {
                            renderer.releaseImmediately();// release resource
                            this.renderer = null;
                            state.set(STATE_STOP);
                        }
                    } else {
                        // Back at stop, later frames fail the >= STATE_REQUEST_START check and
                        // stop retrying creation.
                        state.set(STATE_STOP);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
        // Frames from any other thread, or before a renderer is ready, are dropped.
        if (renderer != null && renderer.isInitialized() && renderer.checkThread(currId)) {
            renderer.onFrameTextureUpdate(width, height, flip, textureId); // flip标志位跟随传入
        }
    }

    @Override
    void captureFrameBuffer(final RendererType type, final boolean isIsolated, final boolean benchmark, final int flip, final int width, final int height, final int textureId, final ByteBuffer data) {
        // times only if the config setted, ignore for stop capture event when renderer not alloc.
        RendererCapture renderer = this.renderer;
        // Same creation path as captureFrameTexture, except that no creation metric is reported
        // and each frame is delivered with its ByteBuffer.
        long currId = Thread.currentThread().getId();
        CaptureConfig config = this.config;
        if (renderer == null && config != null) {// renderer null for reset, null config for stop way
            if (state.get() >= STATE_REQUEST_START) {// 已经请求开始
                try {
                    lock.lock();

                    // Checked again under the lock for the same race with a concurrent stop.
                    if (state.get() < STATE_REQUEST_START) {
                        return; // 退出，等待stop采集逻辑执行完毕
                    }

                    int flipFlags = 2;
                    if (type == RendererType.GLES) {
                        renderer = new GlesRendererCapture(this.config, currId, consumerDispatcher);// inner真实初始化时再配置
                        flipFlags = 0;
                    } else if (type == RendererType.VULKAN) {
                        renderer = new VulkanCapture(this.config, currId, consumerDispatcher);// inner真实初始化时再配置
                    } else {
                        flipFlags = 0;
                    }

                    if (isIsolated) {
                        flipFlags |= 4;
                    }

                    if (benchmark) {
                        flipFlags |= 1;
                    }

                    if (renderer != null && renderer.init(appContext, width, height, flip, flipFlags)) {
                        this.renderer = renderer;// 初始化完成，renderable更新
                        UlienCaptureEvent event = UlienCaptureEvent.create(0);
                        event.data = String.valueOf(currId);
                        EventBus.getInstance().post(event);
                        if (state.getAndSet(STATE_CAPTURING) <= STATE_REQUEST_STOP) {
                            renderer.releaseImmediately();// release resource
                            this.renderer = null;
                            state.set(STATE_STOP);
                        }
                    } else {
                        state.set(STATE_STOP);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
        // Only the creating thread delivers buffers, after init has succeeded.
        if (renderer != null && renderer.isInitialized() && renderer.checkThread(currId)) {
            renderer.onFrameBufferUpdate(width, height, flip, textureId, data); // flip标志位跟随传入
        }
    }

    @Override
    long captureSize(int width, int height) {
        CaptureConfig config = this.config;// 不需要加锁
        if (config != null) {
            Point point = config.captureQuality().getIdealSize(width, height);
            // Packs width into the high 32 bits and height into the low ones: 1280x720 gives (1280
            // << 32) | 720.
            return (((long) (point.x)) << 32) | ((long) (point.y));
        }
        // -1 tells the caller that no session has been requested.
        return -1;
    }

    @Override
    public void onEvent(Object o) {
        if (o instanceof UlienCaptureEvent) {
            UlienCaptureEvent event = (UlienCaptureEvent) o;
            // Code 1 carries the renderer's thread id in data; state and renderer are cleared only
            // if it matches the current renderer, so a stale event cannot clear a newer renderer.
            if (event.code == 1) {
                RendererCapture renderer = this.renderer;
                long rendererThread = -1;
                try {
                    // Unparsable data leaves -1, which is never a Java thread id.
                    rendererThread = Long.parseLong(event.data);
                } catch (Exception ignore) {
                }

                if (renderer != null && renderer.checkThread(rendererThread)) {
                    state.set(STATE_STOP);// 置空statemachine
                    this.renderer = null;
                }
                // Native code is told to stop whether or not the thread matched.
                stopBridge();// 防止native的异常，强制注销一次

                // lastRecordFrameRate & lastRecordFrameInterval
                if (event.describe != null && SettingsManager.reuseLastRecordFrameRate) {
                    try {
                        JSONObject jo = new JSONObject(event.describe);
                        int lastRecordingFrameRate = jo.optInt("last_record_frame_rate");
                        double lastRecordingFrameInterval = jo.optDouble("last_record_frame_interval");
                        if (lastRecordingFrameInterval > 0 && lastRecordingFrameRate > 0) {
                            SPUtils.saveLastFrameRate(appContext, lastRecordingFrameRate);
                            SPUtils.saveLastFrameInterval(appContext, (float) lastRecordingFrameInterval);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        } else if (o instanceof UlienCaptureError) {
            // Any capture error forces an internal stop that drops every consumer.
            stopCaptureInternal(true, null, -1);
        }
    }
}
