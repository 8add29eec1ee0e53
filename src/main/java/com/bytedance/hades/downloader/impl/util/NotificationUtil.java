/*
 * Builds Android notifications for downloads and formats values shown in them.
 * getNotificationBuilder chooses between two lazily created notification channels on Android O and
 * later, or sets default sound, vibration and lights on older releases, based on the notification
 * type. bytesToHuman and format turn byte counts into strings scaled by powers of 1024.
 * isMaterialNotification compares a color from the app's resources with the text color of a
 * notification title style, and getAppIcon reads the app icon resource id; both return a fallback
 * value instead of throwing. The channel fields are static, so channel setup happens at most once
 * per process after it succeeds.
 */
package com.bytedance.hades.downloader.impl.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;

/**
 * Notification utility class.
 */
public class NotificationUtil {
    /**
     * Acquire notification builder.
     *
     *
     * @param type  notification type; -3 and -1 use the strong channel
     * @return  notification builder
     */
    public static Notification.Builder getNotificationBuilder(Context context, int type) {
        Notification.Builder builder;
        // Before Android O there are no channels, so urgency for types -3 and -1 is expressed
        // through default sound, vibration and lights on the builder itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context);
            if (type == -3 || type == -1) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }
        } else {
            String channelId;
            if (type == -3 || type == -1) {
                channelId = getStrongNotificationChannelId(context);
            } else {
                channelId = getNotificationChannelId(context);
            }

            // The two-argument builder constructor is called inside a try; if it is missing at
            // runtime, the NoSuchMethodError is caught and the channel-less constructor is used
            // instead.
            try {
                builder = new Notification.Builder(context, channelId);
            } catch (java.lang.NoSuchMethodError e) {
                builder = new Notification.Builder(context);
            }
        }

        return builder;
    }

    private static final String DEFAULT_CHANNEL_ID = "id_download_default";

    private static final String DEFAULT_CHANNEL_NAME = "channel_download";

    /**
     * Cached channel; once assigned it is not rebuilt, so createNotificationChannel runs only on
     * the first call that gets this far.
     */
    private static NotificationChannel mNotificationChannel;

    @TargetApi(Build.VERSION_CODES.O)
    private static String getNotificationChannelId(@NonNull Context context) {
        try {
            if (mNotificationChannel == null) {
                mNotificationChannel =
                        new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                // Sound is cleared and the badge hidden, so notifications on this channel stay
                // silent.
                mNotificationChannel.setSound(null, null);
                mNotificationChannel.setShowBadge(false);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mNotificationChannel);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The id is returned even if channel creation threw, so the builder still gets this
        // channel id.
        return DEFAULT_CHANNEL_ID;
    }

    private static final String STRONG_CHANNEL_ID = "id_download_strong";

    private static NotificationChannel mStrongNotificationChannel;

    @TargetApi(Build.VERSION_CODES.O)
    private static String getStrongNotificationChannelId(@NonNull Context context) {
        try {
            if (mStrongNotificationChannel == null) {
                mStrongNotificationChannel =
                        new NotificationChannel(STRONG_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mStrongNotificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mStrongNotificationChannel);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return STRONG_CHANNEL_ID;
    }

    /**
     * Convert byte to human-readable format with 2 decimal places
     *
     * @param bytes input bytes
     * @return converted size
     */
    public static String bytesToHuman(long bytes) {
        return bytesToHuman(bytes, true);
    }

    /**
     * Convert byte to human-readable format
     *
     * @param bytes input bytes
     * @param useTwoDecimal true ,to keep 2 digits precision
     * @return converted size
     */
    public static String bytesToHuman(long bytes, boolean useTwoDecimal) {
        // Divisors run from largest to smallest, so the first one not exceeding bytes picks the
        // unit; the trailing 1 matches any bytes of at least 1, so result is not left null.
        long[] divisor = new long[]{TB, GB, MB, KB, 1};
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        // Zero and negative counts both print as "0 B".
        if (bytes < 1) {
            return "0 " + units[4];
        }

        String result = null;
        // Example: 1843 bytes is below MB but at least KB, so format gets divider 1024 and
        // computes about 1.7998, printed "1.8 KB" with two decimals or "2 KB" without.
        for (int i = 0; i < units.length; ++i) {
            if (bytes >= divisor[i]) {
                result = format(bytes, divisor[i], units[i], useTwoDecimal);
                break;
            }
        }

        return result;
    }

    /**
     * Convert byte to human-readable format
     *
     * @param bytes input bytes
     * @param divider divider
     * @param unit unit
     * @param useTwoDecimal true ,to keep 2 digits precision
     * @return converted size
     */
    private static String format(long bytes, long divider, String unit, boolean useTwoDecimal) {
        // For plain bytes the divider is 1, so the count is used directly.
        double result = divider > 1 ? (double) bytes / (double) divider : (double) bytes;
        DecimalFormat decimalFormat;

        // GB and TB values keep up to two decimals even when useTwoDecimal is false; "#.##" drops
        // trailing zeros, so 2.0 prints as "2".
        if (useTwoDecimal || "GB".equals(unit) || "TB".equals(unit)) {
            decimalFormat = new DecimalFormat("#.##");
        } else {
            decimalFormat = new DecimalFormat("#");
        }

        return decimalFormat.format(result) + " " + unit;
    }

    /**
     * Units are binary: each step multiplies by 1024, giving TB = 1024^4 bytes, which still fits
     * in a long.
     */
    private static final long KB = 1024;

    private static final long MB = KB * 1024;

    private static final long GB = MB * 1024;

    private static final long TB = GB * 1024;

    /**
     * Returns true only when the app's notification title color equals the textColor of the title
     * style; older releases, a null context or any resource error give false.
     */
    public static boolean isMaterialNotification(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || context == null) {
            return false;
        }
        TypedArray a = null;
        try {
            int colorId = ResourceUtil.getNotificationTitleColor();
            int color = context.getResources().getColor(colorId);

            int[] attrs = new int[]{ResourceUtil.getAndroidTextColor(), ResourceUtil.getAndroidTextSize()};
            a = context.obtainStyledAttributes(ResourceUtil.getNotificationTitleStyle(), attrs);

            // Index 0 matches textColor in attrs; 0 is the fallback when the style does not define
            // it.
            int color1 = a.getColor(0, 0);

            return color == color1;
        } catch (Throwable e) {
            // ignore.
        } finally {
            // The TypedArray is recycled in finally so it is released on both the return and the
            // exception path; errors from recycle itself are swallowed.
            if (a != null) {
                try {
                    a.recycle();
                } catch (Throwable e) {
                }
            }
        }
        return false;
    }

    /**
     * Retrieve app icon from config
     *
     * @param context context
     * @return icon resource id, or 0 if unavailable
     */
    public static int getAppIcon(Context context) {
        // Stays 0 for a null context, a null PackageManager or ApplicationInfo, or any exception
        // during lookup.
        int resId = 0;

        if (context == null) {
            return resId;
        }

        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = null;

            if (null != pm) {
                appInfo = pm.getApplicationInfo(packageName, 0);
            }

            if (null != appInfo) {
                resId = appInfo.icon;
            }

        } catch (Throwable e) {
            //ignore any exception
        }

        return resId;
    }
}
