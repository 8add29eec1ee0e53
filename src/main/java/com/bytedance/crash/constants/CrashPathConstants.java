/*
 * Holds the relative storage paths the crash library uses for its logs, configuration and runtime
 * records, each built by prefixing ROOT_DIR.
 */
package com.bytedance.crash.constants;

public class CrashPathConstants {
    /**
     * The other fields copy this value once when the class initializes, so reassigning ROOT_DIR
     * afterwards does not change any path already built from it.
     */
    public static String ROOT_DIR = "npth";
    public static String RUNTIME_CONTEXT_DIR = ROOT_DIR + "/RuntimeContext/";

    public static String JAVA_CRASH_LOG_DIR = ROOT_DIR + "/CrashLogJava";
    public static String SIMPLE_CRASH_LOG_DIR = ROOT_DIR + "/CrashLogSimple";
    public static String NATIVE_CRASH_LOG_DIR = ROOT_DIR + "/CrashLogNative";
    public static final String PROCESS_ANR_DIR = ROOT_DIR + "/procanr";
    public static String EXTERNAL_FILE_LOG_DIR = ROOT_DIR + "/CrashCommonLog";
    public static String ALOG_CRASH_LOG_DIR = ROOT_DIR + "/alogCrash";
    public static String AVAILABLE_CHECK_DIR = ROOT_DIR + "/availableCheck";
    public static String KILL_HISTORY_DIR = ROOT_DIR + "/killHistory";
    public static String ASAN_LOG_DIR = ROOT_DIR + "/asan";
    /**
     * Unlike most paths here, this one and NATIVE_ROOT begin with a slash.
     */
    public static String NPTH_LIB_DIR = "/" + ROOT_DIR + "/selflib/";
    public static String NATIVE_ROOT = "/" + ROOT_DIR;
    public static String PROCESS_TRACK_PATH = ROOT_DIR + "/ProcessTrack/";
    /**
     * CONFIG_CRASH and CONFIG_FILE hold the same string, so both name one file.
     */
    public static String CONFIG_CRASH = ROOT_DIR + "/configCrash/configFile";
    public static String NETWORK_STATE_FILE = ROOT_DIR + "/configCrash/networkState";
    public static String CONFIG_INVALID = ROOT_DIR + "/configCrash/configInvalid";
    public static String CONFIG_FILE = ROOT_DIR + "/configCrash/configFile";
    public static String OLD_CONFIG_FILE = ROOT_DIR  + "/configCrash/oldConfigFile";
    public static String CONFIG_DIR = ROOT_DIR  + "/configCrash/";
    public static String HAS_SIGNAL_ANR = ROOT_DIR + "/has_anr_signal_";
    public static String KEY_EVENTS_FILE = ROOT_DIR + "/configCrash/keyEvents";
}
