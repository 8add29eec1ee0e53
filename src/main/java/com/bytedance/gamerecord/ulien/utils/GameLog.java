/*
 * Static logging front end: each call goes to an installed LogSink when one exists, and otherwise
 * to android.util.Log. The *Tagged variants prefix the tag through formatTag. Sinks live in one
 * field: the first one added is stored directly, and a second turns the field into a
 * LogBroadcaster that fans each call out to every sink. The enabled flag is only stored and read
 * through isEnabled; the logging methods themselves do not check it.
 */
package com.bytedance.gamerecord.ulien.utils;

import android.util.Log;

public final class GameLog {

    /**
     * Holds either null, a single sink, or a LogBroadcaster; it is swapped only under the class
     * lock in addSink and removeSink.
     */
    private static LogSink logger = null;

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static int verbose(String tag, String info) {
        // A sink's result is passed back as returned, and a broadcaster always returns 0 rather
        // than the count Log would give.
        return logger != null ? logger.verbose(tag, info) : Log.v(tag, info);
    }

    public static int verboseTagged(String name, String info) {
        return logger != null ? logger.verbose(formatTag(name), info) : Log.v(formatTag(name), info);
    }

    public static int debugTagged(String name, String info) {
        // With a sink installed, methods map onto sink calls as follows: debug-level goes to
        // verboseTagged, info to debug, warn to debugTagged, and error to info. Only the fallback
        // path uses the Log level of the same name.
        return logger != null ? logger.verboseTagged(formatTag(name), info) : Log.d(formatTag(name), info);
    }

    public static int debug(String tag, String info) {
        return logger != null ? logger.verboseTagged(tag, info) : Log.d(tag, info);
    }

    public static int info(String tag, String info) {
        return logger != null ? logger.debug(tag, info) : Log.i(tag, info);
    }

    public static int warn(String tag, String info) {
        return logger != null ? logger.debugTagged(tag, info) : Log.w(tag, info);
    }

    public static int warnTagged(String name, String info) {
        return logger != null ? logger.debugTagged(formatTag(name), info) : Log.w(formatTag(name), info);
    }

    public static int error(String tag, String info) {
        return logger != null ? logger.info(tag, info) : Log.e(tag, info);
    }

    public static int errorTagged(String name, String info) {
        return logger != null ? logger.info(formatTag(name), info) : Log.e(formatTag(name), info);
    }

    public static int errorWithThrowable(String tag, String message, Throwable tr) {
        return logger != null ? logger.errorWithThrowable(tag, message, tr) : Log.e(tag, message, tr);
    }

    public static int errorTaggedWithThrowable(String name, String info, Throwable tr) {
        return logger != null ? logger.errorWithThrowable(formatTag(name), info, tr) : Log.e(formatTag(name), info, tr);
    }

    public static void setEnabled(boolean enabled) {
        GameLog.enabled = enabled;
    }

    public static void addSink(LogSink logger) {
        synchronized (GameLog.class) {
            if (GameLog.logger == null) {
                GameLog.logger = logger;
            } else {
                // Wraps the existing single sink only once; later additions append to the same
                // broadcaster.
                if (!(GameLog.logger instanceof LogBroadcaster)) {
                    LogBroadcaster broadcaster = new LogBroadcaster();
                    broadcaster.add(GameLog.logger);
                    GameLog.logger = broadcaster;
                }

                ((LogBroadcaster) GameLog.logger).add(logger);
            }
        }
    }

    public static void removeSink(LogSink sink) {
        synchronized (GameLog.class) {
            // Compares by identity. Once a broadcaster is in place it stays, even when removal
            // leaves it with one sink or none, and removing a sink that is absent changes nothing.
            if (GameLog.logger == sink) {
                GameLog.logger = null;
            } else if (GameLog.logger instanceof LogBroadcaster) {
                ((LogBroadcaster) GameLog.logger).remove(sink);
            }
        }
    }

    public static String getStackTraceText(Throwable e) {
        if (e == null) {
            return "";
        }
        StringBuilder finalTrace = new StringBuilder(Log.getStackTraceString(e));

        // Caps the text at 2048 characters so a deep trace stays bounded; shorter traces come back
        // whole.
        if (finalTrace.length() < 2048) {
            return finalTrace.toString();
        } else {
            return finalTrace.substring(0, 2048);
        }
    }

    public static String formatTag(String item) {
        // For example, formatTag("EventBus") returns "GameREC[EventBus]".
        return String.format("%s[%s]", "GameREC", item);
    }

    /**
     * Implementations receive tags already prefixed whenever the GameLog caller used a *Tagged
     * method.
     */
    public interface LogSink {
        int verbose(String tag, String message);

        int verboseTagged(String tag, String message);

        int debug(String tag, String message);

        int debugTagged(String tag, String message);

        int info(String tag, String message);

        int errorWithThrowable(String tag, String message, Throwable tr);
    }


    /**
     * Sends each call to every registered sink in insertion order over a snapshot of the list, so
     * sinks added or removed during a call affect only later calls. The individual sinks' return
     * values are discarded.
     */
    static class LogBroadcaster extends ListenerList<LogSink> implements LogSink {

        @Override
        public int verbose(String tag, String message) {
            forEach(logSink -> {
                sendVerbose(tag, message, logSink);
            });
            return 0;
        }

        private static void sendVerbose(String tag, String message, LogSink logSink) {
            logSink.verbose(tag, message);
        }

        @Override
        public int verboseTagged(String tag, String message) {
            forEach(logSink -> {
                sendVerboseTagged(tag, message, logSink);
            });
            return 0;
        }

        private static void sendVerboseTagged(String tag, String message, LogSink logSink) {
            logSink.verboseTagged(tag, message);
        }

        @Override
        public int debug(String tag, String message) {
            forEach(logSink -> {
                sendDebug(tag, message, logSink);
            });
            return 0;
        }

        private static void sendDebug(String tag, String message, LogSink logSink) {
            logSink.debug(tag, message);
        }

        @Override
        public int debugTagged(String tag, String message) {
            forEach(logSink -> {
                sendDebugTagged(tag, message, logSink);
            });
            return 0;
        }

        private static void sendDebugTagged(String tag, String message, LogSink logSink) {
            logSink.debugTagged(tag, message);
        }

        @Override
        public int info(String tag, String message) {
            forEach(logSink -> {
                sendInfo(tag, message, logSink);
            });
            return 0;
        }

        private static void sendInfo(String tag, String message, LogSink logSink) {
            logSink.info(tag, message);
        }

        @Override
        public int errorWithThrowable(String tag, String message, Throwable tr) {
            forEach(logSink -> {
                sendErrorWithThrowable(tag, message, tr, logSink);
            });
            return 0;
        }

        private static void sendErrorWithThrowable(String tag, String message, Throwable tr, LogSink logSink) {
            logSink.errorWithThrowable(tag, message, tr);
        }
    }
}
