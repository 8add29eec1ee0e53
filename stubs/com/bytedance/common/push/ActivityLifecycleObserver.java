// Stand-in for the push common library: whether the app is in the background, from the activity
// callbacks it is fed (the host registers it with its Application).
package com.bytedance.common.push;

import android.app.Activity;
import android.app.Application;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleObserver extends SimpleActivityLifecycleCallbacks {
    private static final ActivityLifecycleObserver INSTANCE = new ActivityLifecycleObserver();
    private final CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks> listeners = new CopyOnWriteArrayList<>();
    private int started;

    public static ActivityLifecycleObserver getIns() {
        return INSTANCE;
    }

    public boolean isBackGround() {
        return started == 0;
    }

    public void addActivityLifeCycleListener(Application.ActivityLifecycleCallbacks listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        for (Application.ActivityLifecycleCallbacks listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        for (Application.ActivityLifecycleCallbacks listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }
}
