// Stand-in for the ALog logging library (com.ss.android.agilelogger): buffers log lines of the
// configured level and up and writes them, as plain text, to "<epoch seconds>.alog" files in the
// log directory (a new file past 1 MB); asyncFlush writes what is buffered; getALogFiles finds the
// files holding lines of a time span.
package com.ss.android.agilelogger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    public static volatile b sConfig;
    private static volatile int sLevel = 3;
    private static volatile boolean sDebug;
    private static final StringBuilder BUFFER = new StringBuilder();
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    private static final long MAX_FILE = 1024 * 1024;
    private static File sFile;

    public static synchronized void init(b config) {
        sConfig = config;
        sLevel = config.getLevel();
        new File(config.getLogDirPath()).mkdirs();
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void changeLevel(int level) {
        sLevel = level;
    }

    public static void header(int level, String tag, String msg) {
        append(level, tag, msg);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void w(String tag, Throwable tr) {
        log(Log.WARN, tag, stack(tr));
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg + '\n' + stack(tr));
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        log(Log.ERROR, tag, stack(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg + '\n' + stack(tr));
    }

    private static String stack(Throwable tr) {
        StringWriter writer = new StringWriter();
        if (tr != null) {
            tr.printStackTrace(new PrintWriter(writer));
        }
        return writer.toString();
    }

    private static void log(int level, String tag, String msg) {
        if (level >= sLevel) {
            append(level, tag, msg);
        }
    }

    private static void append(int level, String tag, String msg) {
        if (sDebug) {
            Log.println(level, tag, String.valueOf(msg));
        }
        if (sConfig == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (BUFFER) {
            BUFFER.append(time).append(' ').append("VDIWE".charAt(Math.max(0, Math.min(4, level - 2))))
                    .append(' ').append(tag).append(": ").append(msg).append('\n');
            if (BUFFER.length() < 32 * 1024) {
                return;
            }
        }
        asyncFlush();
    }

    public static void asyncFlush() {
        WRITER.execute(a::flush);
    }

    /**
     * Paths of the log files written between the two times (epoch seconds): a file runs from the
     * second in its name to its last write. What is buffered is not written first.
     */
    public static List<String> getALogFiles(long startTime, long endTime) {
        List<String> paths = new ArrayList<>();
        b config = sConfig;
        File[] files = config == null ? null : new File(config.getLogDirPath()).listFiles();
        if (files == null) {
            return paths;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".alog")) {
                continue;
            }
            long opened;
            try {
                opened = Long.parseLong(name.substring(0, name.length() - ".alog".length()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (opened <= endTime && file.lastModified() / 1000 >= startTime) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private static void flush() {
        String text;
        synchronized (BUFFER) {
            text = BUFFER.toString();
            BUFFER.setLength(0);
        }
        b config = sConfig;
        if (text.isEmpty() || config == null) {
            return;
        }
        if (sFile == null || sFile.length() > MAX_FILE) {
            sFile = new File(config.getLogDirPath(), System.currentTimeMillis() / 1000 + ".alog");
        }
        try (FileOutputStream out = new FileOutputStream(sFile, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("ALog", "write failed: " + e);
        }
    }
}
