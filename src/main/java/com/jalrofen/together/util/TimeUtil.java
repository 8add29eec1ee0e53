/*
 * Formats millisecond timestamps as dates, times and short elapsed-time labels, and compares them
 * with the current clock. Each formatter is built per call, so no SimpleDateFormat instance is
 * shared between threads.
 */
package com.jalrofen.together.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * The comparison is strict: a timestamp equal to the current millisecond is not yet expired.
     */
    public static boolean isExpired(long timestamp) {
        long currentTime = System.currentTimeMillis();
        return currentTime > timestamp;
    }

    public static String formatDate(long timestamp) {
        // No locale is passed here, so the default locale applies; the minute, dot and time
        // formats use CommonUtil.getSystemLocale instead.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(timestamp));
    }


    public static String formatDateTime(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(timestamp));
    }

    public static String formatDateTimeMinute(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", CommonUtil.getSystemLocale());
        return formatter.format(new Date(timestamp));
    }

    public static String formatDotDate(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", CommonUtil.getSystemLocale());
        return formatter.format(new Date(timestamp));
    }

    /**
     * 格式化时间
     *
     * @param timestamp 时间戳
     * @return 格式化时间
     */
    public static String formatElapsed(long timestamp) {
        // Future timestamps give an empty string. Each unit is truncated: 59,999 ms gives "59s",
        // 90,000 gives "1m", 7,200,000 gives "2h", and three days gives "3d".
        long sub = System.currentTimeMillis() - timestamp;
        if (sub < 0)
            return "";

        StringBuilder sb = new StringBuilder();
        if (sub < 60000) {
            long seconds = sub / 1000;
            sb.append(seconds).append('s');
        } else if (sub < 3600000) {
            long minutes = sub / 60000;
            sb.append(minutes).append('m');
        } else if (sub < 86400000) {
            long hours = sub / 3600000;
            sb.append(hours).append('h');
        } else {
            long days = sub / 86400000;
            sb.append(days).append('d');
        }
        return sb.toString();
    }

    public static String formatTime(long timestamp) {
        return new SimpleDateFormat("HH:mm", CommonUtil.getSystemLocale())
                .format(new Date(timestamp));
    }
}
