package com.bytedance.push.interfaze;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.push.PushMessage;

/**
 * Lets the host build the notification of a message; null leaves it unshown.
 */
public interface NotificationBuilder {
    Notification buildNotification(Context context, int from, PushMessage message, Bitmap largeIcon);
}
