package com.bytedance.ttgame.framework.gbridge.utils;

import com.bytedance.ttgame.framework.gbridge.model.BridgeMsg;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON messages the native side sends to the engine.
 */
public class MsgPacker {

    public static final int NATIVE_SDK_VER = 3;

    private static JSONObject head(int type, String target, long callbackId, int source) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("native_sdk_ver", NATIVE_SDK_VER);
        result.put("msg_id", System.currentTimeMillis());
        result.put("type", type);
        result.put("target", target);
        result.put("callback_id", callbackId);
        result.put("source", source);
        return result;
    }

    /** The answer to an engine call: code 0 and the result as data. */
    public static JSONObject packetCallbackMsg(BridgeMsg msg, JSONObject data) {
        try {
            JSONObject result = head(msg.type, msg.target, msg.callbackId, msg.source);
            result.put("code", 0);
            result.put("data", data);
            return result;
        } catch (JSONException e) {
            LogUtil.e("packetCallbackMsg", e);
            return new JSONObject();
        }
    }

    public static JSONObject packetCallbackMsg(BridgeMsg msg, Map<String, Object> data) {
        return packetCallbackMsg(msg, data == null ? null : new JSONObject(data));
    }

    public static JSONObject packetCallbackFailMsg(BridgeMsg msg, int code, String failMsg) {
        try {
            JSONObject result = head(msg.type, msg.target, msg.callbackId, msg.source);
            result.put("code", code);
            result.put("failMsg", failMsg);
            return result;
        } catch (JSONException e) {
            LogUtil.e("packetCallbackFailMsg", e);
            return new JSONObject();
        }
    }

    /** A call of an engine function; the engine answers with the same callback id. */
    public static JSONObject packetCallMsg(String target, JSONObject param, long callbackId) {
        try {
            JSONObject result = head(BridgeMsg.TYPE_CALL, target, callbackId, BridgeMsg.SOURCE_NATIVE);
            result.put("param", param);
            return result;
        } catch (JSONException e) {
            LogUtil.e("packetCallMsg", e);
            return new JSONObject();
        }
    }

    /** An event the native side sends to the engine. */
    public static JSONObject packetEventMsg(String event, JSONObject data) {
        try {
            JSONObject result = head(BridgeMsg.TYPE_EVENT, event, 0, BridgeMsg.SOURCE_NATIVE);
            result.put("code", 0);
            result.put("data", data);
            return result;
        } catch (JSONException e) {
            LogUtil.e("packetEventMsg", e);
            return new JSONObject();
        }
    }

    /** The answer to a sync call: the method's value, or a code and failMsg. */
    public static String packetSyncResult(int type, Object value, int code, String failMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("native_sdk_ver", NATIVE_SDK_VER);
            result.put("type", type);
            result.put("value", value);
            result.put("code", code);
            result.put("failMsg", failMsg);
        } catch (JSONException e) {
            LogUtil.e("packetSyncResult", e);
        }
        return result.toString();
    }
}
