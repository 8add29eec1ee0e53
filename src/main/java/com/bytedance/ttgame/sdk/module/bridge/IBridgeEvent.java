package com.bytedance.ttgame.sdk.module.bridge;

import java.util.HashMap;

/**
 * Given by the engine host: sends a bridge's message to the engine.
 */
public interface IBridgeEvent {
    void sendMessage(String method, HashMap params);
}
