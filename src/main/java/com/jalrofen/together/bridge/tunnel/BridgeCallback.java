/*
 * Receives an async bridge call's outcome: success, failure with a code, or timeout.
 */
package com.jalrofen.together.bridge.tunnel;

import org.json.JSONObject;

public interface BridgeCallback {
    void onSuccess(JSONObject message);

    void onFailed(int code,String message);

    void onTimeout();
}
