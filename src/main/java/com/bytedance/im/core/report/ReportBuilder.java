package com.bytedance.im.core.report;

import com.bytedance.im.core.internal.utils.IMLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the parameters of one named event and reports it once.
 */
public class ReportBuilder {
    private final String event;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public ReportBuilder(String event) {
        this.event = event;
    }

    public ReportBuilder putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void report() {
        IMLog.debug("report " + event + " " + params);
    }
}
