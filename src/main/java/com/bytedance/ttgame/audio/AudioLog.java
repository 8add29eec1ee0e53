/*
 * Static logging facade for the audio module; each method returns the int result of the logger or
 * Log call it reaches. Single-argument forms log under the fixed TAG, while forms taking a tag
 * nest it inside TAG as TAG[subTag]. logLevel is only stored and read back: none of the logging
 * methods here consult it, so setLogLevel does not filter output.
 */
package com.bytedance.ttgame.audio;

import android.util.Log;

/**
 * logger门面封装。
 * 设置了logger时转发给logger，否则输出到android logcat。
 */
@Deprecated
public class AudioLog {
    /**
     * Levels run from most to least verbose; LOG_LEVEL_NO_OUTPUT is Integer.MAX_VALUE so it ranks
     * above every other level.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_NO_OUTPUT = Integer.MAX_VALUE;  // 2147483647
    public static final String TAG = "GameREC_Audio[Java]";
    /**
     * Defaults to LOG_LEVEL_WARN and is exposed through getLogLevel.
     */
    private static int logLevel = LOG_LEVEL_WARN;

    /**
     * Shared by every call; setting it to null sends output back to Android Log.
     */
    private static AudioLogger logger;

    /**
     * Example: subTag "AudioHook" gives "GameREC_Audio[Java][AudioHook]".
     */
    private static String buildTag(String subTag) {
        return TAG + '[' + subTag + ']';
    }

    /**
     * Single-argument forms hand the logger a null Throwable.
     */
    public static int d(String msg) {
        if (logger != null) {
            return logger.d(TAG, msg, null);
        }
        return Log.d(TAG, msg);
    }

    public static int e(String msg) {
        if (logger != null) {
            return logger.e(TAG, msg, null);
        }
        return Log.e(TAG, msg);
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static int i(String msg) {
        if (logger != null) {
            return logger.i(TAG, msg, null);
        }
        return Log.i(TAG, msg);
    }

    public static void setLogLevel(int logLevel) {
        AudioLog.logLevel = logLevel;
    }

    public static void setLogger(AudioLogger logger) {
        AudioLog.logger = logger;
    }

    /**
     * Returns the stack trace text cut to its first 2048 characters, and an empty string for null;
     * for example, a 3000-character trace comes back as characters 0 through 2047.
     */
    public static String throwableToMsg(Throwable e) {
        if (e == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(Log.getStackTraceString(e));
        if (sb.length() < 2048) {
            return sb.toString();
        } else {
            return sb.substring(0, 2048);
        }
    }

    public static int v(String msg) {
        if (logger != null) {
            return logger.v(TAG, msg, null);
        }
        return Log.v(TAG, msg);
    }

    public static int w(String msg) {
        if (logger != null) {
            return logger.w(TAG, msg, null);
        }
        return Log.w(TAG, msg);
    }

    /**
     * Two-argument forms run the tag through buildTag for both the logger and logcat paths.
     */
    public static int d(String tagWithoutPrefix, String msg) {
        if (logger != null) {
            return logger.d(buildTag(tagWithoutPrefix), msg, null);
        }
        return Log.d(buildTag(tagWithoutPrefix), msg);
    }

    public static int e(String tagWithoutPrefix, String msg) {
        if (logger != null) {
            return logger.e(buildTag(tagWithoutPrefix), msg, null);
        }
        return Log.e(buildTag(tagWithoutPrefix), msg);
    }

    public static int i(String tagWithoutPrefix, String msg) {
        if (logger != null) {
            return logger.i(buildTag(tagWithoutPrefix), msg, null);
        }
        return Log.i(buildTag(tagWithoutPrefix), msg);
    }

    public static int v(String tagWithoutPrefix, String msg) {
        if (logger != null) {
            return logger.v(buildTag(tagWithoutPrefix), msg, null);
        }
        return Log.v(buildTag(tagWithoutPrefix), msg);
    }

    public static int w(String tagWithoutPrefix, String msg) {
        if (logger != null) {
            return logger.w(buildTag(tagWithoutPrefix), msg, null);
        }
        return Log.w(buildTag(tagWithoutPrefix), msg);
    }

    /**
     * Three-argument forms also pass the Throwable along, so on the logcat path Log appends its
     * stack trace.
     */
    public static int d(String tagWithoutPrefix, String msg, Throwable tr) {
        if (logger != null) {
            return logger.d(buildTag(tagWithoutPrefix), msg, tr);
        }
        return Log.d(buildTag(tagWithoutPrefix), msg, tr);
    }

    public static int e(String tagWithoutPrefix, String msg, Throwable tr) {
        if (logger != null) {
            return logger.e(buildTag(tagWithoutPrefix), msg, tr);
        }
        return Log.e(buildTag(tagWithoutPrefix), msg, tr);
    }

    public static int i(String tagWithoutPrefix, String msg, Throwable tr) {
        if (logger != null) {
            return logger.i(buildTag(tagWithoutPrefix), msg, tr);
        }
        return Log.i(buildTag(tagWithoutPrefix), msg, tr);
    }

    public static int v(String tagWithoutPrefix, String msg, Throwable tr) {
        if (logger != null) {
            return logger.v(buildTag(tagWithoutPrefix), msg, tr);
        }
        return Log.v(buildTag(tagWithoutPrefix), msg, tr);
    }

    public static int w(String tagWithoutPrefix, String msg, Throwable tr) {
        if (logger != null) {
            return logger.w(buildTag(tagWithoutPrefix), msg, tr);
        }
        return Log.w(buildTag(tagWithoutPrefix), msg, tr);
    }

    /**
     * Implemented by the host to take over output; the tag arrives already prefixed, tr may be
     * null, and the returned int goes back to the AudioLog caller.
     */
    public interface AudioLogger {

        int d(String tag, String msg, Throwable tr);

        int e(String tag, String msg, Throwable tr);

        int i(String tag, String msg, Throwable tr);
        int v(String tag, String msg, Throwable tr);

        int w(String tag, String msg, Throwable tr);
    }
}
