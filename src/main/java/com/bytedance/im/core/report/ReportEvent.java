package com.bytedance.im.core.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A network event (type and channel) with its values, committed once to IMReporter.
 */
public class ReportEvent {
    private String type;
    private String channel;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static ReportEvent create() {
        return new ReportEvent();
    }

    public ReportEvent setType(String type) {
        this.type = type;
        return this;
    }

    public ReportEvent setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ReportEvent put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public void commit() {
        ReportBuilder builder = new ReportBuilder("im_" + type + "_" + channel);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            builder.putParam(entry.getKey(), entry.getValue());
        }
        builder.report();
    }
}
