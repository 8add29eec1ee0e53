/*
 * Builds tagged event and metric records and supplies the elapsed-time values they stamp, measured
 * on the monotonic elapsedRealtime clock against startTime and stopTime.
 */
package com.bytedance.gamerecord.ulien.utils;

import android.os.SystemClock;

public final class EventFactory {

    /**
     * Long.MAX_VALUE marks an unset time. Callers assign these public fields directly, and
     * resetTimes restores the marker.
     */
    public static long stopTime = Long.MAX_VALUE;
    public static long startTime = Long.MAX_VALUE;

    public static EventRecord apiCallEvent(String apiClass) {
        EventRecord record = EventRecord.create(apiClass);
        record.addParam("event_type", "api_call");
        return record;
    }

    public static EventRecord callbackEvent(String name) {
        EventRecord record = EventRecord.create(name);
        record.addParam("event_type", "call_back_api");
        return record;
    }

    public static EventRecord sdkEvent(String name) {
        EventRecord eventRecord = EventRecord.create(name);
        eventRecord.addParam("event_type", "sdk_event");
        return eventRecord;
    }

    public static MetricEvent metricEvent(String name) {
        return MetricEvent.create(name);
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public static long sinceStart() {
        // With startTime unset, the difference is hugely negative and clamps to 0. For example,
        // now 5000 and start 2000 give 3000.
        return Math.max(now() - startTime, 0);
    }

    public static long sinceStop() {
        // Clamps at -1 instead, so an unset stopTime yields -1, distinguishable from a stop that
        // has just happened (0).
        return Math.max(now() - stopTime, -1);
    }

    public static void resetTimes() {
        startTime = Long.MAX_VALUE;
        stopTime = Long.MAX_VALUE;
    }
}
