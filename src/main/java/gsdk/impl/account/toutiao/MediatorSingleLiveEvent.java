/*
 * MediatorLiveData that delivers each set value at most once. setValue raises a pending flag, and
 * the wrapped observer forwards a change only if it clears that flag. With several observers, only
 * the first to run after a set receives it. Re-deliveries, for example after a lifecycle restart,
 * find the flag cleared and are skipped.
 */
package gsdk.impl.account.toutiao;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.module.account.api.LoginLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 为什么自定义MediatorSingleLiveEvent？
 * 因为系统的MediatorLiveData没有这个PendingObserver的方法修饰setValue()
 */
public class MediatorSingleLiveEvent<T> extends MediatorLiveData<T> {

    private static final String TAG = "gsdk_account_mediator_single_live_event";

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // Only a warning; the extra observer is still registered.
        if (hasActiveObservers()) {
            LoginLogger.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet checks and resets in one step, so exactly one wrapped observer
                // consumes each setValue.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        pending.set(true);
        super.setValue(t);
    }

    @MainThread
    public void clear() {
        // Goes through setValue, so an observer receives one null value and must handle it.
        setValue(null);
    }
}
