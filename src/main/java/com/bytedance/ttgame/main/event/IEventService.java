package com.bytedance.ttgame.main.event;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

/**
 * Tracking events of the game and the SDK.
 */
public interface IEventService extends IModuleApi {

    void onEvent(String event, JSONObject params);

    void setEventClient(IEventClient eventClient);

    /**
     * An SDK event is sent with the "mgame_" prefix.
     */
    void onEvent(boolean isSdkEvent, String event, JSONObject params);
}
