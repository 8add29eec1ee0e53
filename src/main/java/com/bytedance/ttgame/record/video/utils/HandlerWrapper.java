/*
 * Runs command handling on its own looper thread. The constructor starts a LooperThread, and that
 * thread's prepared hook builds the Handler on its looper with this object as the callback.
 * Subclasses implement handleCmd, and callers post Cmd objects through sendCmd. Until the looper
 * thread is prepared, handler is null, so sendCmd returns false and removeAllCmd does nothing.
 * Callers that must not lose commands call waitUntilReady first.
 */
package com.bytedance.ttgame.record.video.utils;

import android.os.Handler;
import android.os.Message;

public abstract class HandlerWrapper implements Handler.Callback, IHandler {

    private final LooperThread looperThread;
    protected Handler handler;

    public HandlerWrapper(String threadName) {

        looperThread = new LooperThread(threadName) {
            @Override
            protected void onLooperPrepared() {
                // Runs on the looper thread while LooperThread holds its lock and before waiters
                // are signalled, so a waitUntilReady that saw the thread ready also sees this
                // handler.
                handler = new Handler(this.looper(), HandlerWrapper.this);
            }
        };
        looperThread.start();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Messages whose obj is not a Cmd are not passed to handleCmd but are still reported as
        // handled by returning true.
        if (msg.obj instanceof Cmd) {
            final Cmd cmd = (Cmd) msg.obj;
            final boolean result = handleCmd(cmd);
            // Recycling happens after handleCmd so the handler sees intact fields. obtain clears
            // needsRecycle, so a command goes back to the pool only if it is flagged after it was
            // obtained.
            if (cmd.needsRecycle) {
                Cmd.recycle(cmd);
            }
            return result;
        }
        return true;
    }

    @Override
    public boolean isReady() {
        return handler != null;
    }

    @Override
    public void quitSafely() {
        // quitSafely lets messages that are already due run, then makes Looper.loop in
        // LooperThread.run return.
        this.looperThread.looper().quitSafely();
    }

    @Override
    public void removeAllCmd() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean sendCmd(Cmd cmd) {
        if (handler != null) {
            // The Cmd itself becomes message.obj, which handleMessage unwraps. msg.what copies
            // cmd.what.
            Message message = handler.obtainMessage(cmd.what, cmd);
            return handler.sendMessage(message);
        }
        return false;
    }

    @Override
    public void waitUntilReady() {
        if (!isReady()) {
            // Blocks on the thread's condition until it is ready or no longer alive.
            looperThread.waitUntilReady();
        }
    }
}
