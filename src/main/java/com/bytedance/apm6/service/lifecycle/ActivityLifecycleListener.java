package com.bytedance.apm6.service.lifecycle;

import android.app.Activity;

/**
 * Activity events as the monitor sees them; onFront and onBackground mark the app coming to and
 * leaving the foreground.
 */
public interface ActivityLifecycleListener {
    void onFront(Activity activity);

    void onBackground(Activity activity);

    void onActivityCreated(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);
}
