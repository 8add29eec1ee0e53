package com.bytedance.ttgame.main.event;

import org.json.JSONObject;

/**
 * Sends tracking events to the analytics backend on behalf of IEventService.
 */
public interface IEventClient {

    void init();

    void sendEventData(String event, JSONObject params);
}
