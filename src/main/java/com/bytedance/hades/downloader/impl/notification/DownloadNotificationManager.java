package com.bytedance.hades.downloader.impl.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.bytedance.hades.downloader.R;
import com.bytedance.hades.downloader.impl.util.DownloadUtil;
import com.bytedance.hades.downloader.impl.util.NotificationUtil;
import com.bytedance.hades.downloader.impl.util.ResourceUtil;

/**
 * Shows the download notifications: name, size, progress and status, a resume button while
 * paused; a click goes to NotificationService.
 */
public class DownloadNotificationManager {
    public static final String ACTION_CLICK_BTN = "com.bytedance.hades.downloader.CLICK_BTN";
    public static final String ACTION_CLICK_CONTENT = "com.bytedance.hades.downloader.CLICK_CONTENT";
    public static final String EXTRA_TASK_ID = "extra_notification_click_task_id";
    public static final String EXTRA_STATUS = "extra_notification_click_status";

    private static final DownloadNotificationManager INSTANCE = new DownloadNotificationManager();

    /**
     * Whether the user lets the app notify, read once and again on each foreground/background
     * switch (the user may have changed it in the settings meanwhile).
     */
    private volatile Boolean mNotificationsEnabled;

    public static DownloadNotificationManager getInstance() {
        return INSTANCE;
    }

    public boolean areNotificationsEnabled(Context context) {
        Boolean enabled = mNotificationsEnabled;
        if (enabled == null) {
            enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
            mNotificationsEnabled = enabled;
        }
        return enabled;
    }

    public void flushNotificationEnabled() {
        mNotificationsEnabled = null;
    }

    public void notify(Context context, int id, NotificationInfo info) {
        if (info == null) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, buildNotification(context, id, info));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void cancelNotification(Context context, int id) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Notification buildNotification(Context context, int id, NotificationInfo info) {
        String title = !TextUtils.isEmpty(info.notificationName) ? info.notificationName
                : !TextUtils.isEmpty(info.fileName) ? info.fileName : DownloadUtil.getAppName(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), ResourceUtil.getNotificationLayout());
        if (NotificationUtil.isMaterialNotification(context)) {
            views.setInt(ResourceUtil.getNotificationRootId(), "setBackgroundColor",
                    context.getResources().getColor(ResourceUtil.getNotificationColorId()));
        }
        int icon = NotificationUtil.getAppIcon(context);
        if (icon != 0) {
            views.setImageViewResource(ResourceUtil.getDownloadIconId(), icon);
        }
        views.setTextViewText(ResourceUtil.getDownloadTextId(), title);
        views.setTextViewText(ResourceUtil.getDownloadSizeId(), NotificationUtil.bytesToHuman(info.curBytes)
                + "/" + NotificationUtil.bytesToHuman(info.totalBytes));
        int progress = info.totalBytes > 0 ? (int) (info.curBytes * 100 / info.totalBytes) : 0;
        views.setProgressBar(ResourceUtil.getDownloadProgressId(), 100, progress, false);

        boolean ended = info.status == -3 || info.status == -1;
        views.setViewVisibility(ResourceUtil.getDownloadProgressId(), ended ? View.GONE : View.VISIBLE);
        views.setViewVisibility(ResourceUtil.getDownloadResultId(), ended ? View.VISIBLE : View.GONE);
        views.setViewVisibility(ResourceUtil.getDownloadDescId(), ended ? View.GONE : View.VISIBLE);
        views.setTextViewText(ResourceUtil.getDownloadStatusId(), context.getString(statusText(info.status)));
        views.setTextViewText(ResourceUtil.getDownloadResultId(), context.getString(statusText(info.status)));
        views.setTextViewText(ResourceUtil.getDownloadDescId(), progress + "%");
        if (info.status == -2) {
            views.setViewVisibility(ResourceUtil.getDownloadActionId(), View.VISIBLE);
            views.setOnClickPendingIntent(ResourceUtil.getDownloadActionId(), clickIntent(context, id, info.status, ACTION_CLICK_BTN));
        } else {
            views.setViewVisibility(ResourceUtil.getDownloadActionId(), View.GONE);
        }

        Notification.Builder builder = NotificationUtil.getNotificationBuilder(context, info.status)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download)
                .setContent(views)
                .setOnlyAlertOnce(true)
                .setOngoing(!ended && info.status != -2)
                .setAutoCancel(ended)
                .setContentIntent(clickIntent(context, id, info.status, ACTION_CLICK_CONTENT));
        return builder.build();
    }

    private static int statusText(int status) {
        switch (status) {
            case -2:
                return R.string.download_notification_paused;
            case -1:
                return R.string.download_notification_failed;
            case -3:
                return R.string.download_notification_success;
            default:
                return R.string.download_notification_downloading;
        }
    }

    private static PendingIntent clickIntent(Context context, int id, int status, String action) {
        Intent intent = new Intent(context, NotificationService.class)
                .setAction(action)
                .putExtra(EXTRA_TASK_ID, id)
                .putExtra(EXTRA_STATUS, status);
        int requestCode = id * 2 + (ACTION_CLICK_BTN.equals(action) ? 1 : 0);
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
