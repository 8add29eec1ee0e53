/*
 * Gives a named thread a Looper and lets other threads block until that looper is usable. run
 * reports a start event and prepares the looper. Under the lock it then sets ready, calls the
 * onLooperPrepared hook and wakes waiters, and reports that the thread is ready. It loops until
 * the looper quits, then clears ready, signals and reports the end. An uncaught exception on this
 * thread is posted as an error on the event bus and reported with its stack trace.
 */
package com.bytedance.ttgame.record.video.utils;

import android.os.Looper;

import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventBus;
import com.bytedance.ttgame.record.video.codec.UlienRecordError;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LooperThread extends Thread {

    private static final String TAG = "LooperThread";

    private final Lock lock = new ReentrantLock();
    private final Condition readyCondition = lock.newCondition();
    private Looper looper;
    /**
     * Volatile so isReady can read it without the lock. It is written under the lock so a waiter's
     * check-then-await cannot miss the signal.
     */
    private volatile boolean ready;

    public LooperThread(String threadName) {
        super(threadName);
        setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                threadExceptionCatchAndReport(thread, ex);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public Looper looper() {
        return looper;
    }

    @Override
    public void run() {
        UlienLog.i(TAG, "==> thread " + getName() + " start");

        EventRecord settings = EventFactory.sdkEvent("threadStart");
        settings.addParam("thread_name", getName());
        settings.report();

        // prepare must come before myLooper, which returns null on a thread that has no prepared
        // looper.
        Looper.prepare();
        looper = Looper.myLooper();
        lock.lock();
        try {
            ready = true;
            // The hook runs while the lock is held and before signalAll, so whatever it sets up is
            // in place when waiters wake. A slow hook delays every waiter.
            onLooperPrepared();
            readyCondition.signalAll();
        } finally {
            lock.unlock();
        }

        settings = EventFactory.sdkEvent("threadReady");
        settings.addParam("thread_name", getName());
        settings.report();

        // Blocks until quit or quitSafely is called on this looper. The lines after it run only at
        // shutdown.
        Looper.loop();
        lock.lock();
        try {
            ready = false;
            readyCondition.signal();
        } finally {
            lock.unlock();
        }
        UlienLog.i(TAG, "==> thread " + getName() + " finish");

        settings = EventFactory.sdkEvent("threadEnd");
        settings.addParam("thread_name", getName());
        settings.report();
    }

    protected void onLooperPrepared() {
    }

    public void waitUntilReady() {
        lock.lock();
        try {
            // The loop guards against spurious wakeups. The isAlive check makes a call on a thread
            // not yet started, or already finished, return at once instead of waiting forever.
            while (!ready && this.isAlive()) {
                readyCondition.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt status for the caller; the method then returns even though
            // the thread may not be ready.
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
    }

    public static void threadExceptionCatchAndReport(Thread thread, Throwable ex) {

        final int err = 104;
        // code2desc turns the error code into its description, and the exception's message is
        // appended to it.
        String message = UlienRecordError.code2desc(err) + ": " + ex.getMessage();
        final UlienRecordError error = UlienRecordError.create(err, message);
        EventBus.getInstance().post(error);

        PrintWriter writer = null;
        String stackTraceStr;
        try {
            // The stack trace is written into an in-memory buffer. The flush is needed before
            // toString because PrintWriter buffers its output.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            writer = new PrintWriter(bos);
            ex.printStackTrace(writer);
            writer.flush();
            stackTraceStr = bos.toString();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        EventRecord settings = EventFactory.sdkEvent("video_encode_error");
        settings.addParam("message", message);
        settings.addParam("error_stack", stackTraceStr);
        settings.report();
    }

}
