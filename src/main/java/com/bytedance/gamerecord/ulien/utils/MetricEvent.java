/*
 * Collects an event name and three separate maps (categories, metrics and extra), with the
 * elapsed-time values stamped into metrics at creation. It reports them through MonitorManager
 * either as three JSON objects or as one nested object.
 */
package com.bytedance.gamerecord.ulien.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MetricEvent {
    private String eventName;

    private Map<String,Object> category;
    private Map<String,Object> metrics;
    private Map<String,Object> extra;

    MetricEvent(String eventName) {
        category = new HashMap<>();
        metrics = new HashMap<>();
        extra = new HashMap<>();
        this.eventName = eventName;
        // Stamped once here, so later changes to the EventFactory times do not alter this event.
        metrics.put("since_start", EventFactory.sinceStart());
        metrics.put("since_stop", EventFactory.sinceStop());
    }

    public static MetricEvent create(String eventName) {
        return new MetricEvent(eventName);
    }

    public MetricEvent addMetric(String key, Object value) {
        metrics.put(key,value);
        return this;
    }

    public MetricEvent addExtra(String key, Object value) {
        extra.put(key,value);
        return this;
    }

    public MetricEvent addCategories(Map<String,Object> cate) {
        // HashMap.putAll throws NullPointerException for a null map, and it overwrites existing
        // keys of the same name.
        category.putAll(cate);
        return this;
    }

    public MetricEvent addCategory(String key, Object value) {
        category.put(key, value);
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Each call builds a fresh JSONObject from the current map, so later additions appear in later
     * calls.
     */
    public JSONObject categoryJson() {
        return new JSONObject(category);
    }

    public JSONObject metricsJson() {
        return new JSONObject(metrics);
    }

    public JSONObject extraJson() {
        return new JSONObject(extra);
    }

    public JSONObject toJson() {
        Map<String, Object> p = new HashMap<>();
        p.put("event_name", eventName);
        p.put("category", categoryJson());
        p.put("metrics", metricsJson());
        p.put("extra", extraJson());
        // Nested form {event_name, category, metrics, extra}, used for the debug log; reportEvent
        // sends the three parts separately instead.
        return new JSONObject(p);
    }

    public void report() {
        // reportEvent adds the manager's common params into this event's categories before
        // sending.
        MonitorManager.getInstance().reportEvent(this);
    }

}
