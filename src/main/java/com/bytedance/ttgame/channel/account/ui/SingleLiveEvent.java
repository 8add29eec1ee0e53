package com.bytedance.ttgame.channel.account.ui;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.module.account.api.LoginLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private static final String TAG = "gsdk_account_single_live_event";
    private final AtomicBoolean mPending = new AtomicBoolean(false);

    /**
     * Observers added via this method are subscribed to changes only,
     * meaning that the first observer subscribed after signal is set,
     * will receive a value immediately, while others waiting for updates.
     */
    @MainThread
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            LoginLogger.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // Clearing the flag atomically means only the first wrapper to see a value
                // forwards it. A lifecycle redelivery of the same value is dropped.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    public void call() {
        // Observers receive null, so they must not depend on the value.
        setValue(null);
    }

    @MainThread
    public void setValue(@Nullable T t) {
        // The flag must be set before super.setValue, because that call delivers to active
        // observers at once and they check the flag.
        mPending.set(true);
        super.setValue(t);
    }
}
