/*
 * Holds one incoming bridge message together with the tunnel it came from, so a handler can answer
 * it later. callBackResult and callBackFailed pack a reply against that message with MsgPacker,
 * and EngineUtil sends the packet back over the same tunnel. When the message is null, nothing is
 * sent and only a warning is logged.
 */
package com.bytedance.ttgame.framework.gbridge;

import com.bytedance.ttgame.framework.gbridge.model.BridgeMsg;
import com.bytedance.ttgame.framework.gbridge.utils.EngineUtil;
import com.bytedance.ttgame.framework.gbridge.utils.LogUtil;
import com.bytedance.ttgame.framework.gbridge.utils.MsgPacker;

import java.util.Map;

import org.json.JSONObject;

public class GBridgeContext {
    private String mCurrentTunnel;
    private BridgeMsg bridgeMsg;

    public GBridgeContext(String tunnel, BridgeMsg bridgeMsg) {
        this.mCurrentTunnel = tunnel;
        this.bridgeMsg = bridgeMsg;
    }

    @Deprecated
    public void callBackResult(JSONObject result) {
        BridgeMsg msg = this.bridgeMsg;
        if (msg != null) {
            EngineUtil.callEngineBridge(this.mCurrentTunnel, MsgPacker.packetCallbackMsg(msg, result));
        } else {
            LogUtil.w("callBackResult：bridgeMsg null.");
        }
    }

    public void callBackResult(Map<String, Object> map) {
        BridgeMsg msg = this.bridgeMsg;
        if (msg != null) {
            EngineUtil.callEngineBridge(this.mCurrentTunnel, MsgPacker.packetCallbackMsg(msg, map));
        } else {
            LogUtil.w("callBackResult：bridgeMsg null.");
        }
    }

    /**
     * The code and message are packed as given, with no range or null check here.
     */
    public void callBackFailed(int code, String message) {
        BridgeMsg msg = this.bridgeMsg;
        if (msg != null) {
            EngineUtil.callEngineBridge(this.mCurrentTunnel, MsgPacker.packetCallbackFailMsg(msg, code, message));
        } else {
            LogUtil.w("callBackFailed：bridgeMsg null.");
        }
    }

    public BridgeMsg getBridgeMsg() {
        return this.bridgeMsg;
    }
}
