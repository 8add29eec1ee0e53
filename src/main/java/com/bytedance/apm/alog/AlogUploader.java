package com.bytedance.apm.alog;

import com.bytedance.apm.internal.ApmDelegate;
import com.bytedance.apm.report.LogUploader;
import com.bytedance.apm.thread.TaskExecutor;
import com.bytedance.services.apm.api.UploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds and uploads the app's log files. A file named "&lt;epoch seconds&gt;.alog" holds lines from
 * that time until it was last written.
 */
public final class AlogUploader {
    private AlogUploader() {
    }

    /** Paths of the files in the log directory with lines between the two times (epoch seconds). */
    public static List<String> getALogFiles(long startTime, long endTime) {
        com.ss.android.agilelogger.b config = com.ss.android.agilelogger.a.sConfig;
        return filesIn(config == null ? null : config.getLogDirPath(), startTime, endTime);
    }

    static List<String> filesIn(String logDir, long startTime, long endTime) {
        List<String> paths = new ArrayList<>();
        File[] files = logDir == null ? null : new File(logDir).listFiles();
        for (File file : files != null ? files : new File[0]) {
            String name = file.getName();
            if (!name.endsWith(".alog")) {
                continue;
            }
            try {
                long first = Long.parseLong(name.substring(0, name.length() - 5));
                long last = file.lastModified() / 1000;
                if (first <= endTime && last >= startTime) {
                    paths.add(file.getAbsolutePath());
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return paths;
    }

    public static void tryUploadAlog(final String logDir, final long startTime, final long endTime, final String scene,
                                     final LogFlushCallback flushCallback, final LogUploadCallback callback) {
        TaskExecutor.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                if (flushCallback != null) {
                    flushCallback.flushAlogDataToFile();
                }
                List<String> files = filesIn(logDir, startTime, endTime);
                if (files.isEmpty()) {
                    answer(callback, false, "no log files");
                    return;
                }
                com.bytedance.apm.config.ApmStartConfig config = ApmDelegate.getInstance().getStartConfig();
                new LogUploader().uploadFiles(config == null ? "" : String.valueOf(config.getAid()),
                        config == null ? "" : config.getDeviceId(), scene, files, "alog", null, new UploadCallback() {
                            @Override
                            public void onSuccess() {
                                answer(callback, true, null);
                            }

                            @Override
                            public void onFail(String message) {
                                answer(callback, false, message);
                            }
                        });
            }
        });
    }

    private static void answer(LogUploadCallback callback, boolean success, String reason) {
        if (callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            if (reason != null) {
                data.put("reason", reason);
            }
        } catch (JSONException ignored) {
        }
        callback.onCallback(success, data);
    }
}
