/*
 * Wraps GameLog as a static logger that puts "GameREC_Video" in front of every tag and filters
 * messages by a global level. Level numbers rise with severity, and a message is written when
 * logLevel is at or below its level; with the default WARN (3), only w and e output. setDebug
 * couples the level and GameLog's enabled state to debug mode. The dump, PCM and flash-block
 * switches read as true only while debug mode is also on.
 */
package com.bytedance.ttgame.record.video.utils;

import com.bytedance.gamerecord.ulien.utils.GameLog;

public final class UlienLog {

    public static final boolean DEBUG = false;

    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    /**
     * No level reaches Integer.MAX_VALUE, so this silences v, d, i and w; e still logs because it
     * never checks the level.
     */
    public static final int LOG_LEVEL_NO_OUTPUT = Integer.MAX_VALUE;

    private static final String TAG = "GameREC_Video";

    private static boolean debugMode;
    private static boolean flashBlock;
    private static boolean encodeAudioAsPcm;
    private static boolean dumpVideoFrame;
    private static int logLevel = LOG_LEVEL_WARN;

    /**
     * For example, the tag "Foo" becomes "GameREC_Video[Foo]".
     */
    private static String formatTag(String tag) {
        return String.format("%s[%s]", TAG, tag);
    }

    public static void d(String tag, String msg) {
        // Requires debug mode as well as the level, so setLogLevel(LOG_LEVEL_VERBOSE) alone does
        // not enable debug output.
        if (debugMode && logLevel <= LOG_LEVEL_DEBUG)
            GameLog.debug(formatTag(tag), msg);
    }

    public static void e(String tag, String msg) {
        // Errors skip the level check.
        GameLog.error(formatTag(tag), msg);
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void i(String tag, String msg) {
        if (logLevel <= LOG_LEVEL_INFO)
            GameLog.info(formatTag(tag), msg);
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static boolean isDumpVideoFame() {
        // Gated by debugMode, so setDumpVideoFame(true) has no effect until debug mode is on.
        return debugMode && dumpVideoFrame;
    }


    public static boolean isEncodeAudioAsPCM() {
        return debugMode && encodeAudioAsPcm;
    }

    /**
     * Overwrites any level set earlier: true gives DEBUG (1) and false gives WARN (3). Call
     * setLogLevel afterwards to choose another level.
     */
    public static void setDebug(boolean isDebug) {
        debugMode = isDebug;
        if (debugMode) {
            setLogLevel(LOG_LEVEL_DEBUG);
        } else {
            setLogLevel(LOG_LEVEL_WARN);
        }
        GameLog.setEnabled(debugMode);
    }

    public static void setDumpVideoFame(boolean dump) {
        dumpVideoFrame = dump;
    }

    public static void setEncodeAudioAsPCM(boolean isEncodeAsPCM) {
        encodeAudioAsPcm = isEncodeAsPCM;
    }

    public static void setFlashBlockSwitch(boolean swi) {
        flashBlock = swi;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean showFlashBlock() {
        return debugMode && flashBlock;
    }

    public static void v(String tag, String msg) {
        if (logLevel <= LOG_LEVEL_VERBOSE)
            GameLog.verbose(formatTag(tag), msg);
    }

    public static void w(String tag, String msg) {
        if (logLevel <= LOG_LEVEL_WARN)
            GameLog.warn(formatTag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        GameLog.errorWithThrowable(formatTag(tag), msg, tr);
    }
}
