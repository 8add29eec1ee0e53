/*
 * Tracks whether the app is in the foreground by counting started activities from Application
 * lifecycle callbacks, and remembers the most recently resumed activity. Each callback copies the
 * listener list under its lock and then forwards the event to every registered
 * ActivityLifecycleListener outside the lock. A start that takes the count from 0 to 1 marks the
 * app foreground and fires onFront. A stop that brings it back to 0 marks it background and fires
 * onBackground. Stops during configuration changes are skipped, so a rotation does not flip the
 * state.
 */
package com.bytedance.apm6.foundation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.apm6.service.lifecycle.ActivityLifecycleListener;
import com.bytedance.apm6.service.lifecycle.ActivityLifecycleService;
import com.bytedance.apm6.util.ApmContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityForegroundTracker implements Application.ActivityLifecycleCallbacks, ActivityLifecycleService {

    private final ArrayList<ActivityLifecycleListener> listeners = new ArrayList<>();
    /**
     * Weak so that holding the top activity does not keep it alive; getTopActivityClassName
     * returns an empty string once the referent is cleared.
     */
    private WeakReference<Activity> topActivityRef;
    private String topActivityClassName = null;
    /**
     * Number of started, not yet stopped activities. For example, A started gives 1 and
     * foreground, B started gives 2, A stopped gives 1, and B stopped gives 0 and background.
     */
    private int startedCount;
    private boolean changingConfigurations;
    /**
     * Volatile because isForeground may be read from other threads while the lifecycle callbacks
     * write it.
     */
    private volatile boolean foreground;

    public ActivityForegroundTracker() {
        Application application = ApmContext.getContext();
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    private void notifyFront(Activity activity) {
        Object[] arr = snapshotListeners();
        for (Object object : arr) {
            ((ActivityLifecycleListener) object).onFront(activity);
        }
    }

    private void notifyBackground(Activity activity) {
        Object[] arr = snapshotListeners();
        for (Object object : arr) {
            ((ActivityLifecycleListener) object).onBackground(activity);
        }
    }

    @Override
    public String getTopActivityClassName() {
        if (topActivityRef == null) return "";
        Activity activity = topActivityRef.get();
        if (activity != null) {
            String topActivityName = this.topActivityClassName;
            if (topActivityName != null) {
                return topActivityName;
            }
            return activity.getClass().getCanonicalName();
        }
        return "";
    }

    @Override
    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Object[] arr = snapshotListeners();
        for (Object object : arr) {
            ((ActivityLifecycleListener) object).onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] arr = snapshotListeners();
        for (Object object : arr) {
            ((ActivityLifecycleListener) object).onActivityPause(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivityRef = new WeakReference<>(activity);
        // Cleared on each resume, so getTopActivityClassName falls back to the canonical name of
        // the newly resumed activity.
        topActivityClassName = null;
        Object[] arr = snapshotListeners();
        for (Object object : arr) {
            ((ActivityLifecycleListener) object).onActivityResume(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Listeners are told about every start, including one that follows a configuration change
        // and leaves the count unchanged.
        Object[] arr = snapshotListeners();
        for (Object object : arr) {
            ((ActivityLifecycleListener) object).onActivityStarted(activity);
        }

        // A stop caused by a configuration change was not counted, so the start that follows it is not counted either.
        if (changingConfigurations) {
            changingConfigurations = false;
            return;
        }
        startedCount++;
        if (startedCount == 1) {
            foreground = true;
            notifyFront(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations()) {
            changingConfigurations = true;
            return;
        }
        startedCount--;
        if (startedCount == 0) {
            foreground = false;
            notifyBackground(activity);
        }
    }

    @Override
    public void register(ActivityLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregister(ActivityLifecycleListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Copying under the lock lets callbacks run without holding it, so a listener can register or
     * unregister while being notified; returns an empty array when there are no listeners.
     */
    private Object[] snapshotListeners() {
        Object[] arr = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                arr = listeners.toArray();
            }
        }
        return arr == null ? new Object[0] : arr;
    }
}
