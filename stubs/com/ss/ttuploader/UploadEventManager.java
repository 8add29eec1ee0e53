// Stand-in for the older uploader library's event log: events of finished uploads (kept by the newer
// library's transport, com.ss.bduploader.UploadClient), handed out once.
package com.ss.ttuploader;

import org.json.JSONArray;

public final class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    public JSONArray popAllEvents() {
        return com.ss.bduploader.UploadEventManager.instance.popAllEvents();
    }

    public JSONArray popAllImageEvents() {
        return popAllEvents();
    }
}
