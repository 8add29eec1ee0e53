package com.bytedance.ttgame.framework.gbridge.model;

import org.json.JSONObject;

/**
 * One message on a tunnel, in either direction.
 */
public class BridgeMsg {

    /** A call of a method (or, from the native side, of an engine function). */
    public static final int TYPE_CALL = 0;
    /** The engine starts listening to an event. */
    public static final int TYPE_LISTEN = 1;
    /** The engine stops listening to an event. */
    public static final int TYPE_UNLISTEN = 2;
    /** An event. */
    public static final int TYPE_EVENT = 3;

    /** Sent by the engine: a call or event from it. */
    public static final int SOURCE_ENGINE = 1;
    /** Sent by the engine as the answer to a call the native side made. */
    public static final int SOURCE_NATIVE = 2;

    public long msgId;
    public long callbackId;
    public int type;
    public String target;
    public int source;
    public JSONObject param;
    public JSONObject data;
    public int code;
    public String failMsg;
    public int unitySdkVer;

    public static BridgeMsg parse(JSONObject json) {
        BridgeMsg msg = new BridgeMsg();
        msg.msgId = json.optLong("msg_id");
        msg.callbackId = json.optLong("callback_id");
        msg.type = json.optInt("type");
        msg.target = json.optString("target");
        msg.source = json.optInt("source");
        Object param = json.opt("param");
        if (param instanceof JSONObject) {
            msg.param = (JSONObject) param;
        } else if (param instanceof String) {
            String text = ((String) param).trim();
            try {
                msg.param = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (Exception e) {
                msg.param = null;
            }
        }
        msg.data = json.optJSONObject("data");
        msg.code = json.optInt("code");
        msg.failMsg = json.optString("failMsg");
        msg.unitySdkVer = json.optInt("unity_sdk_ver");
        return msg;
    }

    @Override
    public String toString() {
        return "BridgeMsg{msgId=" + msgId + ", type=" + type + ", callbackId=" + callbackId
                + ", target='" + target + "', source=" + source + ", param=" + param
                + ", data=" + data + ", code=" + code + ", failMsg='" + failMsg + "'}";
    }
}
