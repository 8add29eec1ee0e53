/*
 * Keeps the launcher red badge in step with app visibility through the external red badge service
 * from PushServiceManager. While the lifecycle observer reports background, a positive
 * pass-through push count is applied to the badge. When an activity starts during background, or
 * init finds the app in foreground, a task to clear the badge is queued on BufferQueue. Each path
 * obtains PushOnlineSettings at the moment it acts and does nothing if that is null or its flag is
 * off. init must run for the start callback to be registered at all.
 */
package com.bytedance.push.redbadge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.android.service.manager.PushServiceManager;
import com.bytedance.common.push.ActivityLifecycleObserver;
import com.bytedance.common.push.BufferQueue;
import com.bytedance.common.push.SimpleActivityLifecycleCallbacks;
import com.bytedance.push.interfaze.PushRedBadgeManager;
import com.bytedance.push.settings.PushOnlineSettings;
import com.bytedance.push.settings.SettingsManager;

public class RedBadgeManager implements PushRedBadgeManager {

    private final Context appContext;

    /**
     * Runs on every activity start once registered in init, but queues the clear only if the
     * observer still reports background at that moment.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new SimpleActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (ActivityLifecycleObserver.getIns().isBackGround()) {
                scheduleAutoDismiss();
            }
        }
    };

    public RedBadgeManager(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void init() {
        ActivityLifecycleObserver.getIns().addActivityLifeCycleListener(lifecycleCallbacks);
        // already in foreground: dismiss the badge right away
        if (!ActivityLifecycleObserver.getIns().isBackGround()) {
            scheduleAutoDismiss();
        }
    }

    @Override
    public void onReceivePushRedbadge(int count) {
        // 如果目前app位于后台，接收到透传消息之后，显示消息个数
        if (ActivityLifecycleObserver.getIns().isBackGround()) {
            PushOnlineSettings settings = SettingsManager.obtain(appContext, PushOnlineSettings.class);
            // Zero or negative counts are ignored, so this path can set the badge but never clear
            // it; clearing is left to scheduleAutoDismiss.
            if (settings != null && settings.enablePassThroughRedbadgeShow() && count > 0) {
                PushServiceManager.get().getIRedBadgeExternalService().applyCount(appContext, count);
            }
        }
    }

    private void scheduleAutoDismiss() {
        BufferQueue.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Settings are read inside the task, so the auto-dismiss flag is checked
                        // when BufferQueue runs it rather than when it was queued.
                        PushOnlineSettings settings = SettingsManager.obtain(appContext, PushOnlineSettings.class);
                        if (settings != null && settings.enableRedbadgeAutoDismiss()) {
                            PushServiceManager.get().getIRedBadgeExternalService().removeCount(appContext);
                        }
                    }
                });
    }
}
