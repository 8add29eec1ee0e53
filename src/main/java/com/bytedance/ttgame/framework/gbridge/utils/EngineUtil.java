package com.bytedance.ttgame.framework.gbridge.utils;

import com.bytedance.ttgame.framework.gbridge.GBridge;
import com.bytedance.ttgame.framework.gbridge.IEngineCall;

import org.json.JSONObject;

/**
 * Hands a message to the engine call set for the tunnel (GBridgeManager.initTunnel).
 */
public class EngineUtil {

    public static void callEngineBridge(String tunnel, JSONObject msg) {
        IEngineCall engineCall = GBridge.getCurrentEngineCall(tunnel);
        if (engineCall == null) {
            LogUtil.w("callEngineBridge: no engine call set on " + tunnel);
            return;
        }
        try {
            engineCall.callEngine(msg.toString());
        } catch (Throwable t) {
            LogUtil.e("callEngineBridge", t);
        }
    }
}
