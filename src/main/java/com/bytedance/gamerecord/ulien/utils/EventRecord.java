/*
 * Holds an event name plus a flat parameter map, seeded with the elapsed-time values at creation.
 * It serializes to one JSON object and is reported as a common log through MonitorManager.
 */
package com.bytedance.gamerecord.ulien.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventRecord {
    private String eventName;
    private Map<String, Object> params;

    EventRecord(String eventName) {
        this.params = new HashMap<>();
        this.eventName = eventName;
        // Times are captured once, when the record is created, not when it is reported.
        params.put("since_start", EventFactory.sinceStart());
        params.put("since_stop", EventFactory.sinceStop());
    }

    public static EventRecord create(String eventName) {
        return new EventRecord(eventName);
    }

    public void report() {
        // reportCommonLog merges the manager's common params into this record's own map, so
        // reporting mutates the record.
        MonitorManager.getInstance().reportCommonLog(this);
    }

    public EventRecord addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void addParams(Map<String, Object> paramMap) {
        if (paramMap != null) {
            params.putAll(paramMap);
        }
    }

    public JSONObject toJson() {
        Map<String, Object> target = new HashMap<>();
        target.put("event_name", eventName);
        Map<String, Object> paramClone = params;
        if (paramClone != null) {
            // Params go in after event_name, so a param keyed event_name replaces the name in the
            // output.
            target.putAll(paramClone);
        }

        return new JSONObject(target);
    }
}
