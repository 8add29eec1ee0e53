package com.bytedance.ttgame.ender.model;

import com.jalrofen.together.bridge.engine.BridgeMsgPacker;
import com.jalrofen.together.bridge.wrap.model.BridgeMsg;

import org.json.JSONObject;

/**
 * A message from the Ender client: the bridge message it carries plus how it is to be handled
 * (CallEnderType 0 bridge call, 1 universal call, 2 aloha), its id and whether a value goes back.
 */
public class EnderBridgeMsg {
    public int callEnderType;
    public int callEnderID;
    public boolean hasRetValue;
    public BridgeMsg commonMsg;

    public static EnderBridgeMsg parseMsg(JSONObject json) {
        EnderBridgeMsg msg = new EnderBridgeMsg();
        msg.callEnderType = json.optInt("CallEnderType");
        msg.callEnderID = json.optInt("CallEnderID");
        msg.hasRetValue = json.optBoolean("HasRetValue");
        msg.commonMsg = BridgeMsgPacker.unpackMsg(json);
        return msg;
    }
}
