/*
 * Wraps one private SharedPreferences file, "ender_config", with typed getters and setters for
 * Ender's settings and session state. Each setter does nothing for a null context and writes with
 * apply, and each getter returns its default for a null context. Filter tags are kept as a single
 * comma-joined string that is split again when read.
 */
package com.bytedance.ttgame.warship.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpUtils {

    /**
     * Name of the private preferences file shared by every accessor in this class.
     */
    private static final String ENDER_CONFIG = "ender_config";
    /**
     * Keys inside the ender_config file; each getter and setter pair uses exactly one of them.
     */
    private static final String RUN_TIME = "run_time";
    private static final String USER_ID = "user_id";
    private static final String AUTO_RESTART = "auto_restart";
    private static final String ENDER_TYPE = "ender_type";
    private static final String IS_EMULATOR = "is_emulator";
    private static final String CHANNEL_ID = "channel_id";
    private static final String NEED_JUDGE_EMULATOR = "need_judge_emulator";
    private static final String NORMAL_EXIT = "normal_exit";
    private static final String FILTER_TYPE = "filter_type";
    private static final String FILTER_TAG = "filter_tag";

    public static void saveChannelId(Context context, String channelId) {
        if (context == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getter already sees the new value.
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(CHANNEL_ID, channelId)
                .apply();
    }

    public static String getChannelId(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getString(CHANNEL_ID, "");
    }

    public static void saveUserId(Context context, String userId) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(USER_ID, userId)
                .apply();
    }

    public static String getUserId(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getString(USER_ID, "");
    }

    public static void setIsEmulator(Context context, boolean isEmulator) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_EMULATOR, isEmulator)
                .apply();
    }

    public static boolean isEmulator(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getBoolean(IS_EMULATOR, false);
    }

    public static void setNeedJudgeEmulator(Context context, boolean needJudgeEmulator) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(NEED_JUDGE_EMULATOR, needJudgeEmulator)
                .apply();
    }

    public static boolean needJudgeEmulator(Context context) {
        if (context == null) {
            return false;
        }
        // Defaults to true, so the emulator check counts as needed until something stores false.
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getBoolean(NEED_JUDGE_EMULATOR, true);
    }

    public static void setIsNormalExit(Context context, boolean isNormalExit) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(NORMAL_EXIT, isNormalExit)
                .apply();
    }

    public static boolean isNormalExit(Context context) {
        if (context == null) {
            return false;
        }
        // Defaults to true, so a missing flag counts as a normal exit when EnderMonitorUtils
        // computes the close status.
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getBoolean(NORMAL_EXIT, true);
    }


    public static void setLastEnderType(Context context, int type) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putInt(ENDER_TYPE, type)
                .apply();
    }

    public static int getLastEnderType(Context context) {
        if (context == null) {
            return 0;
        }
        // 0 means no connection type is stored; EnderMonitorUtils reports only positive values and
        // writes 0 back after reporting.
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getInt(ENDER_TYPE, 0);
    }

    public static void setAutoRestart(Context context, boolean autoRestart) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(AUTO_RESTART, autoRestart)
                .apply();
    }

    public static boolean isAutoRestart(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getBoolean(AUTO_RESTART, false);
    }


    public static void saveRuntime(Context context, long runtime) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putLong(RUN_TIME, runtime)
                .apply();
    }

    public static long getRuntime(Context context) {
        if (context == null) {
            return 0;
        }
        // 0 doubles as "no pending runtime", which makes EnderMonitorUtils.monitorCloseServer skip
        // its report.
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getLong(RUN_TIME, 0);
    }

    public static int getFilterType(Context context) {
        if (context == null) {
            return FilterManager.FILTER_ALL;
        }
        return context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getInt(FILTER_TYPE, FilterManager.FILTER_ALL);
    }

    public static void saveFilterType(Context context, int filterType) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putInt(FILTER_TYPE, filterType)
                .apply();
    }

    public static List<String> getFilterTag(Context context) {
        if (context == null) {
            // A new mutable list is returned every time, so callers can change it without touching
            // the stored value.
            return new ArrayList<>();
        }
        String tagStr = context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE)
                .getString(FILTER_TAG, "");
        List<String> tagList = new ArrayList<>();
        if (TextUtils.isEmpty(tagStr)) {
            return tagList;
        }
        // Tags are split on commas, so a saved tag that contained a comma comes back as two
        // separate tags.
        tagList.addAll(Arrays.asList(tagStr.split(",")));
        return tagList;

    }

    /**
     * A null list leaves the stored tags unchanged, while an empty list, or one with only empty
     * tags, stores "".
     */
    public static void saveFilterTag(Context context, List<String> tagList) {
        if (context == null || tagList == null) {
            return;
        }
        StringBuilder tagStr = new StringBuilder();
        for (String tag:tagList) {
            // Empty or null tags are skipped so they do not produce doubled commas.
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            tagStr.append(tag).append(",");
        }
        if (!TextUtils.isEmpty(tagStr)) {
            // Drops the trailing comma; ["a", "", "b"] builds "a,b," and stores "a,b".
            tagStr = new StringBuilder(tagStr.substring(0, tagStr.length() - 1));
        }
        context.getSharedPreferences(ENDER_CONFIG, Context.MODE_PRIVATE).edit()
                .putString(FILTER_TAG, tagStr.toString())
                .apply();
    }

}
