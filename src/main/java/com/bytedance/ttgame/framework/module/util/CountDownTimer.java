package com.bytedance.ttgame.framework.module.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main looper, so it may be created and started on any thread. onTick runs every
 * interval until the time is up, then onFinish runs once; cancel stops both.
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private volatile boolean mCancelled = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            long start = SystemClock.elapsedRealtime();
            onTick(millisLeft);
            if (mCancelled) {
                return;
            }
            long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - start);
            mHandler.postDelayed(this, Math.max(0, delay));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public final synchronized CountDownTimer start() {
        mCancelled = false;
        mHandler.removeCallbacks(mTick);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
