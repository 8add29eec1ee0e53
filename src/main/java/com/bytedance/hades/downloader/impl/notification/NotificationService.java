/*
 * Handles clicks on download notifications that arrive as service start intents: each start checks
 * that the downloader is initialized, dispatches on the intent action, then stops the service. A
 * button click with status -2 starts the task again through Downloader. A content click opens the
 * app's launcher activity and, for status -3 or -1, cancels that task's notification. Binding is
 * refused, and the service never stays running between clicks.
 */
package com.bytedance.hades.downloader.impl.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hades.downloader.api.Downloader;
import com.bytedance.hades.downloader.impl.DownloadComponentManager;
import com.bytedance.hades.downloader.impl.DownloaderImpl;

public class NotificationService extends Service {
    private static final String TAG = "NotificationService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // A task id of 0 is used when the extra is absent, and the switch statements below still
        // run with it.
        final int taskId = intent.getIntExtra("extra_notification_click_task_id", 0);
        // download status of the task at the time the notification was clicked
        int status = intent.getIntExtra("extra_notification_click_status", 0);

        if ("com.bytedance.hades.downloader.CLICK_BTN".equals(action)) {
            switch (status) {
                case -2:
                    Downloader.getInstance().start(taskId);
                    break;
                default:
                    break;
            }
        } else if ("com.bytedance.hades.downloader.CLICK_CONTENT".equals(action)) {
            try {
                // If there is no launch intent or the activity cannot start, the throwable is
                // swallowed so that the notification handling below still runs.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(launchIntent);
            } catch (Throwable ignored) {}

            switch (status) {
                case -3:
                case -1:
                    DownloadNotificationManager.getInstance().cancelNotification(this, taskId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The app context is set before the init check, so it is in place even when the service
        // stops at once.
        DownloadComponentManager.setAppContext(this);
        if (!DownloaderImpl.isInitialized()) {
            Log.w(TAG, "onCreate: Downloader not Initialized, return!");
            stopSelf();
            return;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!DownloaderImpl.isInitialized()) {
            Log.w(TAG, "onStartCommand: Downloader not  Initialized, return!");
            stopSelf();
            return START_NOT_STICKY;
        }
        handleIntent(intent);
        // Each command stops the service, and START_NOT_STICKY keeps the system from recreating it
        // after a kill.
        stopSelf();
        return START_NOT_STICKY;
    }

}
