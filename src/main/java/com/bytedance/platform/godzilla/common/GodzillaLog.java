/*
 * Static logging facade: each call passes through a minimum-level filter, then goes to a
 * replaceable LogPrinter. The default printer maps levels to android.util.Log priorities.
 */
package com.bytedance.platform.godzilla.common;

import android.util.Log;

public final class GodzillaLog {

    private static LogPrinter printer = new LogPrinter() {
        private int toAndroidPriority(LogLevel level) {
            switch (level) {
                case DEBUG:
                    return Log.DEBUG;
                case ERROR:
                    return Log.ERROR;
                case INFO:
                    return Log.INFO;
                case WARNING:
                    return Log.WARN;
                default:
                    // Reached only for NONE, which is then printed at VERBOSE.
                    return Log.VERBOSE;
            }
        }

        @Override
        public void println(String tag, String msg, LogLevel level) {
            Log.println(toAndroidPriority(level), tag, msg);
        }
    };

    /**
     * INFO by default, so DEBUG messages are dropped until the level is lowered.
     */
    private static LogLevel minLevel = LogLevel.INFO;

    public static void d(String tag, String message) {
        println(tag, message, LogLevel.DEBUG);
    }

    public static void e(String tag, String message) {
        println(tag, message, LogLevel.ERROR);
    }

    public static void i(String tag, String message) {
        println(tag, message, LogLevel.INFO);
    }

    public static void println(String tag, String message, LogLevel level) {
        // Filtering compares enum ordinals, so declaration order matters. With minLevel NONE
        // (ordinal 4), even ERROR (ordinal 3) is suppressed.
        if (level.ordinal() >= minLevel.ordinal()) {
            printer.println(tag, message, level);
        }
    }

    public static void setLog(LogPrinter printer) {
        GodzillaLog.printer = printer;
    }

    public static void setLogLevel(LogLevel level) {
        GodzillaLog.minLevel = level;
    }

    public enum LogLevel {
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        NONE,
    }
}
