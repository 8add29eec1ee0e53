// Stand-in for the analytics (AppLog) library: AppLog's own failure records, handed to the host's uploader.
package com.ss.android.common.applog;

import android.content.Context;

import com.bytedance.applog.monitor.b;
import com.bytedance.applog.monitor.d_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppLogMonitor {

    private static final List<d_2> sPending = new ArrayList<>();
    private static volatile b sUploader;

    public static void setContextAndUploader(Context context, b uploader) {
        sUploader = uploader;
        upload();
    }

    static void record(String event, int count) {
        JSONObject json = new JSONObject();
        try {
            json.put("count", count);
        } catch (Exception ignored) {
        }
        synchronized (sPending) {
            sPending.add(new d_2(event, json));
        }
        upload();
    }

    private static void upload() {
        b uploader = sUploader;
        if (uploader == null) {
            return;
        }
        List<d_2> events;
        synchronized (sPending) {
            events = new ArrayList<>(sPending);
        }
        if (!events.isEmpty() && uploader.onUpload(events)) {
            synchronized (sPending) {
                sPending.removeAll(events);
            }
        }
    }
}
