// Stand-in for the uploader library's event log: events of finished uploads, handed out once.
package com.ss.bduploader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray events = new JSONArray();

    synchronized void add(JSONObject event) {
        events.put(event);
    }

    public synchronized JSONArray popAllEvents() {
        JSONArray all = events;
        events = new JSONArray();
        return all;
    }
}
