/*
 * A callback that receives one tracked event as a tag plus label, meta-info and common JSON
 * payloads.
 */
package com.bytedance.game.geditor.api;

import org.json.JSONObject;

public interface EventTrackerListener {
    void onEvent(String tag, JSONObject label, JSONObject metaInfo, JSONObject common);
}
