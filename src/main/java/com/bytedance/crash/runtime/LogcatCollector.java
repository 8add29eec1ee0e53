package com.bytedance.crash.runtime;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The last lines of this process's logcat, added to a report (an empty array where logcat cannot
 * be read). uuid names the dump the lines belong to.
 */
public final class LogcatCollector {
    private static final int MAX_LINES = 500;

    private LogcatCollector() {
    }

    public static JSONArray getLogcatFromNative(String uuid) {
        JSONArray lines = new JSONArray();
        Process process = null;
        try {
            process = new ProcessBuilder("logcat", "-d", "-t", String.valueOf(MAX_LINES), "-v", "threadtime",
                    "--pid", String.valueOf(android.os.Process.myPid())).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null && lines.length() < MAX_LINES) {
                    lines.put(line);
                }
            }
        } catch (IOException ignored) {
            // no logcat on this device
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return lines;
    }
}
