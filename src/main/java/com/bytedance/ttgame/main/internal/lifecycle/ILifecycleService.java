package com.bytedance.ttgame.main.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities for the SDK's modules.
 */
public interface ILifecycleService extends IModuleApi {

    void afterSdkInitialized();

    WeakReference<Activity> getMainActivity();

    WeakReference<Activity> getTopActivity();

    void init(Context application, SdkConfig config, boolean initFromMainProcess);

    void registerActivityLifecycleCallbacks(IActivityLifecycleCallback callback);

    void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);
}
