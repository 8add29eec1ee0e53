package com.bytedance.hades.downloader.impl.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's started activities and tells listeners when the app goes to the background
 * (none left) or comes back.
 */
public class AppStatusManager {
    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private final List<AppStatusChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mInitialized;
    private int mStartedCount;

    public interface AppStatusChangeListener {
        void onAppBackground();

        void onAppForeground();
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (mInitialized || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        mInitialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (mStartedCount++ == 0) {
                    for (AppStatusChangeListener listener : mListeners) {
                        listener.onAppForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (mStartedCount > 0 && --mStartedCount == 0) {
                    for (AppStatusChangeListener listener : mListeners) {
                        listener.onAppBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public boolean isAppForeground() {
        return mStartedCount > 0;
    }

    public void registerAppSwitchListener(AppStatusChangeListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }
}
