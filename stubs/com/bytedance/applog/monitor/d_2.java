// Stand-in for the analytics (AppLog) library: one of AppLog's own monitor records.
package com.bytedance.applog.monitor;

import org.json.JSONObject;

public class d_2 {
    public final String event;
    public final JSONObject jsonObject;

    public d_2(String event, JSONObject jsonObject) {
        this.event = event;
        this.jsonObject = jsonObject;
    }
}
