/*
 * Sends the reply to one engine request through EngineBridge.dispatchCall, tagged with that
 * request's callbackId. BridgeMsgPacker builds each reply from the original BridgeMsg plus a
 * result map, a JSON object, or a failure code and text. When the BridgeMsg is null, each reply
 * method only logs a warning and sends nothing.
 */
package com.jalrofen.together.bridge.tunnel;

import com.jalrofen.together.bridge.engine.BridgeLog;
import com.jalrofen.together.bridge.engine.BridgeMsgPacker;
import com.jalrofen.together.bridge.engine.EngineBridge;
import com.jalrofen.together.bridge.wrap.model.BridgeMsg;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 业务Response
 */

public class BridgeResponder {

    /**
     * 方法调用远端唯一标识
     */
    private String callbackId;

    /**
     * 请求对应的Bridge消息
     */
    private BridgeMsg bridgeMsg;

    /**
     * 构造函数
     *
     * @param callbackId 回调唯一Id
     * @param bridgeMsg  Bridge Msg
     */
    public BridgeResponder(String callbackId, BridgeMsg bridgeMsg) {
        // callbackId is passed unchanged to dispatchCall for every reply and is not checked for
        // null.
        this.callbackId = callbackId;
        this.bridgeMsg = bridgeMsg;
    }

    /**
     * 请求失败回调
     *
     * @param code    失败码
     * @param failMsg 失败Msg
     */
    public void callFailed(int code,String failMsg) {
        if (this.bridgeMsg != null) {
            EngineBridge.dispatchCall(callbackId, BridgeMsgPacker.buildCallbackFailPacket(bridgeMsg, code, failMsg));
        } else {
            BridgeLog.logWarn("callBackFailed：bridgeMsg null.");
        }
    }

    /**
     * 请求成功回调
     *
     * @param param 返回参数
     */
    public void callResult(Map<String, Object> param) {
        if (this.bridgeMsg != null) {
            EngineBridge.dispatchCall(callbackId, BridgeMsgPacker.buildCallbackPacketFromMap(bridgeMsg, param));
        } else {
            BridgeLog.logWarn("callBackResult：bridgeMsg null.");
        }
    }

    /**
     * 请求成功回调
     *
     * @param param 返回参数
     */
    @Deprecated
    public void callResultJson(JSONObject param){
        // Follows the same path as callResult, but packs a JSONObject with buildCallbackPacket
        // instead of a map.
        if (this.bridgeMsg != null) {
            EngineBridge.dispatchCall(callbackId, BridgeMsgPacker.buildCallbackPacket(bridgeMsg, param));
        } else {
            BridgeLog.logWarn("callBackResult：bridgeMsg null.");
        }
    }

    /**
     * @return bridgeMsg
     */
    public BridgeMsg getBridgeMsg() {
        return this.bridgeMsg;
    }
}
