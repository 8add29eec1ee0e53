/*
 * Converts bridge messages to and from JSONObject packets that share one field set: ids, type,
 * source, target, callback id, code, failure text, data and param. Every builder stamps msg_id
 * with the current millisecond time and native_sdk_ver with 3, and the callback builders copy
 * type, target, callback id and source from the incoming BridgeMsg. unpackMsg reads each field
 * with opt lookups. buildCallPacket, buildCallbackFailPacket, buildCallbackPacket and unpackMsg
 * log exceptions and return what was built so far.
 */
package com.jalrofen.together.bridge.engine;

import android.text.TextUtils;

import com.jalrofen.together.bridge.wrap.model.BridgeMsg;

import java.util.Map;

import org.json.JSONObject;

public class BridgeMsgPacker {

    @Deprecated
    public static JSONObject buildCallPacket(String type, JSONObject data, long callbackId) {
        JSONObject nativeCall = new JSONObject();

        try {
            nativeCall.put("native_sdk_ver",3);
            nativeCall.put("msg_id",System.currentTimeMillis());
            // A fresh call always goes out with type 0 and source 2, and the type argument is
            // written as target rather than as type.
            nativeCall.put("type", 0);
            nativeCall.put("source", 2);
            nativeCall.put("target", type);
            nativeCall.put("callback_id", callbackId);
            nativeCall.put("param", data);
            nativeCall.put("code", 0);
            // Android's JSONObject.put with a null value removes the key, so failMsg and data are
            // absent from the packet rather than JSON null.
            nativeCall.put("failMsg", null);
            nativeCall.put("data", null);
        } catch (Exception e) {
            BridgeLog.logException("packetCallMsg", e);
        }
        return nativeCall;
    }

    public static JSONObject buildCallbackFailPacket(BridgeMsg bridgeMsg, int code, String msg) {
        JSONObject result = new JSONObject();

        try {
            result.put("native_sdk_ver", 3);
            result.put("msg_id", System.currentTimeMillis());
            result.put("type", bridgeMsg.getType());
            result.put("target", bridgeMsg.getTarget());
            result.put("callback_id", bridgeMsg.getCallbackId());
            result.put("source", bridgeMsg.getSource());

            result.put("code", code);
            result.put("failMsg", msg);
            result.put("data", null);
            result.put("param", null);
        } catch (Exception e) {
            BridgeLog.logException("packetCallbackFailMsg", e);
        }
        return result;
    }

    public static JSONObject buildCallbackPacketFromMap(BridgeMsg bridgeMsg, Map<String, Object> resultData) {
        if (resultData != null){
            // new JSONObject(map) wraps each value; a null map skips conversion, and the packet
            // then has no data key.
            JSONObject data = new JSONObject(resultData);
            JSONObject result = buildCallbackPacket(bridgeMsg,data);
            return result;
        } else {
            return buildCallbackPacket(bridgeMsg,null);
        }
    }

    @Deprecated
    public static JSONObject buildCallbackPacket(BridgeMsg bridgeMsg, JSONObject resultData) {
        JSONObject result = new JSONObject();
        try {
            result.put("native_sdk_ver", 3);
            result.put("msg_id", System.currentTimeMillis());
            result.put("type", bridgeMsg.getType());
            result.put("target", bridgeMsg.getTarget());
            result.put("callback_id", bridgeMsg.getCallbackId());
            result.put("source", bridgeMsg.getSource());
            result.put("data", resultData);

            result.put("code", 0);
            result.put("failMsg", null);
            result.put("param", null);
        } catch (Exception e) {
            BridgeLog.logException("packetCallbackMsg", e);
        }
        return result;
    }

    /**
     * A null param gives null, a blank string gives an empty object, unparsable text gives null,
     * and a non-String that is not a JSONObject fails the cast and gives null; for example, "  "
     * becomes {} while "[1]" becomes null.
     */
    private static JSONObject parseParam(Object param){
        if (param == null)
            return null;
        if (param instanceof String){
            String paramStr = (String)param;
            if (TextUtils.isEmpty(paramStr.trim())){
                return new JSONObject();
            }
            else {
                try {
                    return new JSONObject(paramStr);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        else {
            try {
                return (JSONObject) param;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static BridgeMsg unpackMsg(JSONObject msg) {
        BridgeMsg bridgeMsg = new BridgeMsg();
        try {
            // Missing numeric keys read as 0 and missing strings as empty, so a packet without
            // callback_id yields callback id 0; a null msg throws inside the try, and the
            // BridgeMsg is returned with nothing set.
            bridgeMsg.setMsgId(msg.optLong("msg_id"));
            bridgeMsg.setCallbackId(msg.optLong("callback_id"));
            bridgeMsg.setType(msg.optInt("type"));
            bridgeMsg.setTarget(msg.optString("target"));
            bridgeMsg.setParam(parseParam(msg.opt("param")));
            bridgeMsg.setData(msg.optJSONObject("data"));
            bridgeMsg.setCode(msg.optInt("code"));
            bridgeMsg.setFailMsg(msg.optString("failMsg"));
            bridgeMsg.setSource(msg.optInt("source"));

            // native_sdk_ver is not read from the packet; the local value 3 is stored regardless.
            bridgeMsg.setNativeSdkVer(3);
            bridgeMsg.setUnitySdkVer(msg.optInt("unity_sdk_ver"));
        } catch (Exception e) {
            BridgeLog.logException("unPacketMsg", e);
        }
        return bridgeMsg;
    }
}
