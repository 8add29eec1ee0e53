package com.bytedance.ttgame.framework.gbridge;

import java.util.Map;

import org.json.JSONObject;

/**
 * The message engine behind one GBridge tunnel.
 */
public interface IGBridge {

    void setCheckParamNull(boolean check);

    void sendEvent(String event, JSONObject params);

    void sendEvent(String event, Map<String, Object> map);

    void listen(String event, GBridgeCallback callback);

    void unListen(String event);

    void call(String method);

    void call(String method, JSONObject params);

    void call(String method, Map<String, Object> map);

    void call(String method, JSONObject params, GBridgeCallback callback);

    void call(String method, Map<String, Object> map, GBridgeCallback callback);

    void call(String method, JSONObject params, GBridgeCallback callback, long timeout);

    void call(String method, Map<String, Object> map, GBridgeCallback callback, long timeout);

    void handleMsgFromEngine(String msg);

    String handleMsgFromEngineSync(String msg);

    String handleEngineMixCall(String msg);

    void registerModule(IBridgeModule module);

    void setCallbackTimeout(long timeout);

    void registerEvent(String event);

    void sendLocalEvent(String event, Map<String, Object> map);

    boolean isSyncMethod(String method);

    boolean hasNativeAPI(String method);

    boolean isContainsCallBack(String method);
}
