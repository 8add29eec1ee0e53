package com.bytedance.ttgame.module.screenrecord.lib.common;

import org.json.JSONObject;

/**
 * Analytics events of the replay module, sent through the host.
 */
public interface IAppLog {
    void sendLog(boolean addPrefix, String event, JSONObject eventParams);

    void sendLogV1(String event, JSONObject eventParams);
}
