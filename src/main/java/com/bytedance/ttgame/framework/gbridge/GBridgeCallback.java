package com.bytedance.ttgame.framework.gbridge;

import org.json.JSONObject;

/**
 * Outcome of a call into the engine, or an event the engine sends to a native listener.
 */
public interface GBridgeCallback {

    void onSuccess(JSONObject data);

    void onFailed(int code, String message);

    void onTimeout();
}
