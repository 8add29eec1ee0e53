/*
 * Skeleton for encoders that do their work on a private HandlerThread: prepare starts the thread
 * and queues a prepare message, encode queues each buffer, and stop queues a stop message, so
 * onPrepare, onEncode and onStop run on that thread in the order they were queued. The volatile
 * state starts at STOPPED, becomes PREPARE in prepare and STOPPING in stop, and ENCODING or ERROR
 * are set on the encoder thread. Checks like isPrepared rely on the enum's declaration order.
 * Reports go through MainThreadCallback, which moves them to the main thread and delivers finish
 * at most once.
 */
package com.bytedance.ttgame.encoder.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bytedance.gamerecord.ulien.utils.GameLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseEncoder implements Encoder {
    public static final String TAG = "BaseEncoder";

    /**
     * Order matters: compareTo checks treat PREPARE, ENCODING and STOPPING as prepared and ERROR
     * and STOPPED as not, so reordering changes every such check.
     */
    public enum State {
        ERROR, STOPPED, PREPARE, ENCODING, STOPPING
    }

    protected static final int MSG_PREPARE = 1;
    protected static final int MSG_STOP = 2;
    protected static final int MSG_ENCODE = 3;

    protected EncoderCallback callback;
    protected AudioEncoderConfig config;
    protected boolean enabled = true;

    protected volatile State state = State.STOPPED;

    /**
     * Set by an immediate stop on the caller's thread and read on the encoder thread; only the
     * next prepare clears it.
     */
    private volatile boolean discardQueued;

    protected Handler handler;
    protected HandlerThread thread;

    @Override
    public synchronized void prepare(AudioEncoderConfig config, EncoderCallback callback) {
        // A call while PREPARE, ENCODING or STOPPING is ignored; from STOPPED or ERROR a fresh
        // thread and handler are created.
        if (state.compareTo(State.PREPARE) >= 0) {
            return;
        }
        GameLog.debugTagged(TAG, "prepare() called with: config = [" + config + "], callback = [" + callback + "]");
        this.config = config;

        // Wrapped even when callback is null, since the wrapper checks its delegate before each
        // call.
        this.callback = new MainThreadCallback(this, callback);

        thread = new HandlerThread(getClass().getSimpleName() + "-HandlerThread");
        // A throwable escaping the encoder thread marks ERROR and reports UNKNOWN_ERROR, which
        // through the wrapper also produces a failed finish.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                GameLog.errorTaggedWithThrowable(TAG, t.getName() + " mEncoderThread error: ", e);
                state = State.ERROR;
                dispatchCallback(ErrorCode.UNKNOWN_ERROR, e.getMessage());
            }
        });
        thread.start();
        discardQueued = false;
        // getLooper waits until the started thread has its looper, so thread.start() must come
        // before this line.
        handler = new EncoderHandler(thread.getLooper());
        // PREPARE is set before MSG_PREPARE is queued, so the ENCODING or ERROR that onPrepare sets
        // on the encoder thread is not overwritten. onPrepare has not necessarily run yet.
        state = State.PREPARE;
        handler.sendEmptyMessage(MSG_PREPARE);
    }


    @Override
    public final void encode(AudioBuffer audioBuffer) {
        // Once a buffer is queued, onEncode takes ownership of it, unless an immediate stop
        // recycles it on the encoder thread instead. A buffer that is refused is
        // recycled here. Buffers are still queued while STOPPING and are handled after any earlier
        // MSG_STOP.
        if (state.compareTo(State.PREPARE) >= 0) {
            handler.obtainMessage(MSG_ENCODE, audioBuffer).sendToTarget();
        } else {
            AudioBuffer.recycle(audioBuffer);
            GameLog.debugTagged(TAG, "encode: drop audio, not call prepare or has been stop");
        }
    }

    @Override
    public final synchronized void stop(boolean isImmediately) {
        GameLog.debugTagged(TAG, "stop() called, immediately: " + isImmediately + ", state=" + state);
        // Only PREPARE or ENCODING leads to a stop; repeated calls while STOPPING, or calls after
        // STOPPED or ERROR, do nothing.
        if (state == State.PREPARE || state == State.ENCODING) {
            state = State.STOPPING;
            if (handler != null) {
                if (isImmediately) {
                    discardQueued = true;
                }
                // MSG_STOP lands behind any buffers already queued: a normal stop lets them be
                // encoded first, while an immediate stop has them recycled by the discardQueued
                // check.
                handler.sendMessage(handler.obtainMessage(MSG_STOP));
            }
        }
    }

    public boolean isPrepared() {
        return state.compareTo(State.PREPARE) >= 0;
    }

    public boolean isEncoding() {
        // Also true while STOPPING, which is ordered after ENCODING.
        return state.compareTo(State.ENCODING) >= 0;
    }

    /**
     * A boolean argument selects the finish report.
     */
    protected final void dispatchCallback(boolean success, String msg) {
        if (callback != null) {
            callback.onFinish(success, msg);
        }
    }

    /**
     * An int code with a String selects the error report.
     */
    protected final void dispatchCallback(int errorCode, String msg) {
        if (callback != null) {
            callback.onError(errorCode, msg);
        }
    }

    /**
     * An int code with an Object selects the event report; a String extra must be cast to Object
     * to reach this one instead of the error overload.
     */
    protected final void dispatchCallback(int eventCode, Object extra) {
        if (callback != null) {
            callback.onEvent(eventCode, extra);
        }
    }

    protected abstract void onPrepare();

    protected abstract void onEncode(AudioBuffer audioBuffer);

    protected abstract void onStop();

    protected class EncoderHandler extends Handler {

        public EncoderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENCODE:
                    // Each buffer ends up either encoded or recycled, so discarded buffers still
                    // return to the pool.
                    if (discardQueued) {
                        AudioBuffer.recycle((AudioBuffer) msg.obj);
                    } else {
                        onEncode((AudioBuffer) msg.obj);
                    }
                    break;
                case MSG_STOP:
                    onStop();
                    break;
                case MSG_PREPARE:
                    onPrepare();
                    break;
            }
        }


    }

    /**
     * Forwards each report to the caller's callback, calling it directly when already on the main
     * thread and posting to the main looper otherwise. The notified flag lets only the first
     * finish through, and every error is followed by a failed finish.
     */
    protected static class MainThreadCallback implements EncoderCallback {
        private final EncoderCallback delegate;
        private final WeakReference<BaseEncoder> encoderRef;
        private final Handler mainHandler;
        private final AtomicBoolean notified = new AtomicBoolean(false);

        public MainThreadCallback(BaseEncoder encoder, EncoderCallback callback) {
            this.delegate = callback;
            this.encoderRef = new WeakReference<>(encoder);
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onFinish(final boolean isSuccess, final String result) {
            // The first finish wins: after an error has already sent finish(false, ""), a later
            // successful finish is dropped.
            if (notified.compareAndSet(false, true)) {
                if (delegate != null) {
                    if (isMainThread()) {
                        delegate.onFinish(isSuccess, result);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onFinish(isSuccess, result);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onError(final int errorCode, final String errorMsg) {
            if (delegate != null) {
                if (isMainThread()) {
                    delegate.onError(errorCode, errorMsg);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onError(errorCode, errorMsg);
                        }
                    });
                }
            }
            // Errors themselves are never suppressed, but only the first error's trailing finish
            // reaches the delegate.
            onFinish(false, "");
        }

        @Override
        public void onEvent(final int evenCode, final Object extra) {
            if (delegate != null) {
                if (isMainThread()) {
                    delegate.onEvent(evenCode, extra);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onEvent(evenCode, extra);
                        }
                    });
                }
            }
        }

        boolean isMainThread() {
            // Compares the calling thread with the main looper's thread.
            return Thread.currentThread().equals(Looper.getMainLooper().getThread());
        }
    }

}
