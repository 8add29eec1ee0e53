package com.bytedance.hades.downloader.impl.notification;

import android.content.Context;

/**
 * Keeps one task's (or multi download's) notification in step with its status.
 */
public class NotificationListener {
    private final Context mContext;
    private final int mId;

    public NotificationListener(Context context, int id) {
        mContext = context;
        mId = id;
    }

    public void OnStart(NotificationInfo info) {
        DownloadNotificationManager.getInstance().notify(mContext, mId, info);
    }

    public void OnPause(NotificationInfo info) {
        DownloadNotificationManager.getInstance().notify(mContext, mId, info);
    }

    public void OnProgress(NotificationInfo info) {
        DownloadNotificationManager.getInstance().notify(mContext, mId, info);
    }

    public void OnFail(NotificationInfo info) {
        DownloadNotificationManager.getInstance().notify(mContext, mId, info);
    }

    public void OnSuccess(NotificationInfo info) {
        DownloadNotificationManager.getInstance().notify(mContext, mId, info);
    }

    public void OnCancel(NotificationInfo info) {
        DownloadNotificationManager.getInstance().cancelNotification(mContext, mId);
    }
}
