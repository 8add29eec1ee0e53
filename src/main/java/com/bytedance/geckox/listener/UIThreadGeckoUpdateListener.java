package com.bytedance.geckox.listener;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.geckox.model.UpdatePackage;

import java.util.List;
import java.util.Map;

/**
 * Passes each callback on to the wrapped listener on the main thread.
 */
public class UIThreadGeckoUpdateListener extends GeckoUpdateListener {
    private final GeckoUpdateListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UIThreadGeckoUpdateListener(GeckoUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void onCheckServerVersionSuccess(final Map<String, List<UpdatePackage>> packages) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCheckServerVersionSuccess(packages);
            }
        });
    }

    @Override
    public void onCheckServerVersionFail(final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCheckServerVersionFail(e);
            }
        });
    }

    @Override
    public void onUpdateSuccess(final String channel, final long version) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onUpdateSuccess(channel, version);
            }
        });
    }

    @Override
    public void onUpdateFailed(final String channel, final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onUpdateFailed(channel, e);
            }
        });
    }

    @Override
    public void onUpdateFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onUpdateFinish();
            }
        });
    }
}
