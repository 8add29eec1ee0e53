package com.bytedance.apm.report;

import com.bytedance.apm.net.ApmHttp;
import com.bytedance.apm.thread.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends monitor events in batches: {"header": {...}, "data": [event...]} posted to the first report
 * URL that takes it. Events wait until start and while sending fails (the newest 1000). The
 * settings fetched from the config URL ({"data": {group: {name: 0|1}}}) tell which log types,
 * services and metrics are sent; what they do not name is sent.
 */
public class EventReporter {
    /** Header values worked out at each send. */
    public interface DynamicHeader {
        Map<String, String> getCommonParams();

        String getSessionId();
    }

    private static final int MAX_PENDING = 1000;

    private final JSONObject mHeader = new JSONObject();
    private final List<JSONObject> mPending = new ArrayList<>();
    private volatile List<String> mReportUrls = Collections.emptyList();
    private volatile List<String> mConfigUrls = Collections.emptyList();
    private volatile DynamicHeader mDynamicHeader;
    private volatile JSONObject mSettings = new JSONObject();
    private volatile boolean mStarted;
    private boolean mFlushQueued;

    public void setReportUrls(List<String> urls) {
        mReportUrls = urls == null ? Collections.<String>emptyList() : new ArrayList<>(urls);
    }

    public List<String> getReportUrls() {
        return mReportUrls;
    }

    public void setConfigUrls(List<String> urls) {
        mConfigUrls = urls == null ? Collections.<String>emptyList() : new ArrayList<>(urls);
    }

    public void setDynamicHeader(DynamicHeader header) {
        mDynamicHeader = header;
    }

    public void putHeader(String key, Object value) {
        synchronized (mHeader) {
            try {
                mHeader.put(key, value);
            } catch (JSONException ignored) {
            }
        }
    }

    public void putHeader(JSONObject values) {
        if (values == null) {
            return;
        }
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            putHeader(key, values.opt(key));
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Fetches the settings, then sends what waited. */
    public void start() {
        mStarted = true;
        TaskExecutor.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                for (String url : mConfigUrls) {
                    try {
                        JSONObject data = new JSONObject(ApmHttp.post(url, "application/json; charset=utf-8",
                                header().toString().getBytes(StandardCharsets.UTF_8))).optJSONObject("data");
                        if (data != null) {
                            mSettings = data;
                        }
                        break;
                    } catch (Exception ignored) {
                        // the next config url, else the defaults
                    }
                }
            }
        });
        scheduleFlush();
    }

    /** Whether the settings let an event of that name in that group ("log_type", "service", "metric") go out. */
    public boolean isAllowed(String group, String name) {
        JSONObject switches = mSettings.optJSONObject(group);
        return switches == null || name == null || !switches.has(name) || switches.optInt(name, 1) != 0;
    }

    public void report(JSONObject event) {
        try {
            event.put("timestamp", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        synchronized (mPending) {
            mPending.add(event);
            while (mPending.size() > MAX_PENDING) {
                mPending.remove(0);
            }
        }
        scheduleFlush();
    }

    private void scheduleFlush() {
        synchronized (mPending) {
            if (!mStarted || mFlushQueued || mPending.isEmpty()) {
                return;
            }
            mFlushQueued = true;
        }
        TaskExecutor.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    private void flush() {
        List<JSONObject> batch;
        synchronized (mPending) {
            mFlushQueued = false;
            batch = new ArrayList<>(mPending);
            mPending.clear();
        }
        if (batch.isEmpty()) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("header", header());
            body.put("data", new JSONArray(batch));
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            for (String url : mReportUrls) {
                try {
                    ApmHttp.post(url, "application/json; charset=utf-8", bytes);
                    return;
                } catch (Exception ignored) {
                    // the next url
                }
            }
        } catch (JSONException ignored) {
        }
        synchronized (mPending) {
            mPending.addAll(0, batch);
        }
    }

    private JSONObject header() {
        JSONObject header;
        synchronized (mHeader) {
            try {
                header = new JSONObject(mHeader.toString());
            } catch (JSONException e) {
                header = new JSONObject();
            }
        }
        DynamicHeader dynamic = mDynamicHeader;
        if (dynamic != null) {
            try {
                Map<String, String> params = dynamic.getCommonParams();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        header.put(entry.getKey(), entry.getValue());
                    }
                }
                header.put("session_id", dynamic.getSessionId());
            } catch (Exception ignored) {
            }
        }
        return header;
    }
}
