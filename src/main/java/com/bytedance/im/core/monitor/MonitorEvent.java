package com.bytedance.im.core.monitor;

import com.bytedance.im.core.report.ReportBuilder;

/**
 * An event of one module of the IM core with its values, sent once.
 */
public class MonitorEvent {
    private String module;
    private String event;
    private final ReportBuilder values = new ReportBuilder("im_monitor");

    public static MonitorEvent create() {
        return new MonitorEvent();
    }

    public MonitorEvent setModule(String module) {
        this.module = module;
        return this;
    }

    public MonitorEvent setEvent(String event) {
        this.event = event;
        return this;
    }

    public MonitorEvent put(String key, Object value) {
        values.putParam(key, value);
        return this;
    }

    public void send() {
        values.putParam("module", module).putParam("event", event).report();
    }
}
