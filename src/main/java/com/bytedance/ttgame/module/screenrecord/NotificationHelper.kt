/*
 * Builds a notification titled with the app's label and showing a given message, creating a
 * low-importance channel first on Android O and later.
 */
package com.bytedance.ttgame.module.screenrecord

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat

object NotificationHelper {
    private const val CHANNEL_ID = "g_screenrecord"
    private const val CHANNEL_ID_DES = "g_screenrecord"

    /**
     * Returns null if the notification service is missing on O or later.
     */
    fun buildNotification(app: Application, msg: String): Notification? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW keeps the channel silent. Creating a channel whose id already exists
            // only updates it, so this runs on every call.
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_ID_DES, NotificationManager.IMPORTANCE_LOW)
            channel.description = "Reminders"
            //最后在notificationmanager中创建该通知渠道
            app.getSystemService(Context.NOTIFICATION_SERVICE)?.apply {
                (this as NotificationManager).createNotificationChannel(channel)
            } ?: return null
        }

        // From O on, the builder must name the channel created above; older versions use the
        // constructor without a channel.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(app, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(app)
        }

        // A labelRes of 0 means the label is not a string resource, so the literal
        // nonLocalizedLabel is used instead.
        val labelRes: Int = app.applicationInfo.labelRes
        val appName = if (labelRes == 0) {
            app.applicationInfo.nonLocalizedLabel.toString()
        } else {
            app.getString(labelRes)
        }
        // The small icon is the app's own icon from its ApplicationInfo, and the vibration pattern
        // holds a single zero.
        builder.setSmallIcon(app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).icon)
                .setVibrate(longArrayOf(0))
                .setContentTitle(appName)
                .setContentText(msg)

        return builder.build()
    }
}
