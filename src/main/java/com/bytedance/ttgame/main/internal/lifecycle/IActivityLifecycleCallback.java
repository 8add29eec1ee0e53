package com.bytedance.ttgame.main.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity events as ILifecycleService sees them, with the SDK's own moments added: the launch
 * activity and the game's main activity created, and the main activity created once the SDK is
 * initialized.
 */
public interface IActivityLifecycleCallback extends Application.ActivityLifecycleCallbacks {

    void onLaunchActivityCreated(Activity activity, Bundle savedInstanceState);

    void onMainActivityCreated(Activity activity, Bundle savedInstanceState);

    void onMainActivityCreatedAfterSdkInitialized();
}
