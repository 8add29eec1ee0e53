/*
 * Keeps the last recording frame rate and frame interval in the private "recorder_opt"
 * SharedPreferences file, with one setter and one getter for each value. Writes use apply, so they
 * show in memory at once and reach disk asynchronously. Each getter opens the same file and
 * returns -1 when nothing has been saved.
 */
package com.bytedance.ttgame.record.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static final String PREFS_NAME = "recorder_opt";

    public static final String KEY_LAST_RECORD_FRAME_RATE = "last_record_frame_rate";

    public static final String KEY_LAST_RECORD_FRAME_INTERVAL = "last_record_frame_interval";

    public static void saveLastFrameRate(Context context, int fps) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(KEY_LAST_RECORD_FRAME_RATE, fps).apply();
    }

    public static void saveLastFrameInterval(Context context, float interval) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putFloat(KEY_LAST_RECORD_FRAME_INTERVAL, interval).apply();
    }

    public static int getLastFrameRate(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A result of -1 means no rate has been saved yet, so callers must treat negative values
        // as absent.
        return sharedPreferences.getInt(KEY_LAST_RECORD_FRAME_RATE, -1);
    }

    public static float getLastFrameInterval(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The float default is also -1, so a stored interval can't be told apart from a stored -1.
        return sharedPreferences.getFloat(KEY_LAST_RECORD_FRAME_INTERVAL, -1);
    }
}
