package com.bytedance.sdk.bridge.model;

import android.app.Activity;

/**
 * One bridge call: where it came from and how its answer goes back.
 */
public interface IBridgeContext {
    Activity getActivity();

    void callback(BridgeResult result);
}
