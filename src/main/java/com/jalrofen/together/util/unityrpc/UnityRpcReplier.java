/*
 * Sends the result of a locally dispatched bridge call back to the remote caller as an RPC reply.
 * UnityRpcUtil.handleReceive builds it from the caller's id and the request id, then hands it to
 * the bridge core. Each result method takes "code" and "msg" out of the result before the rest is
 * sent on as reply data.
 */
package com.jalrofen.together.util.unityrpc;

import com.jalrofen.together.bridge.wrap.model.BridgeMsg;

import java.util.Map;

import org.json.JSONObject;

import com.jalrofen.together.bridge.tunnel.BridgeResponder;

public class UnityRpcReplier extends BridgeResponder {
    private final String targetId;
    private final String responseId;

    public UnityRpcReplier(BridgeMsg msg,String targetId,String responseId) {
        super("tunnel_unity",msg);
        this.targetId = targetId;
        this.responseId = responseId;
    }

    @Override
    public void callFailed(int code, String msg) {
        UnityRpcUtil.sendReplyMap(null, targetId, responseId, code, msg);
    }

    @Override
    public void callResult(Map<String, Object> result) {
        int code = 0;
        String msg = "";
        if (result != null) {
            // Both keys are removed from the caller's map, so they travel as top-level reply
            // fields and not inside data. A missing key leaves code 0 and msg empty.
            Object c = result.remove("code");
            if (c != null) {
                code = (int) c;
            }

            Object m = result.remove("msg");
            if (m != null) {
                msg = (String) m;
            }
        }

        UnityRpcUtil.sendReplyMap(result, targetId, responseId, code, msg);
    }

    @Override
    public void callResultJson(JSONObject result) {
        int code = 0;
        String msg = "";
        if (result != null) {
            // The JSON path follows the same rule: the keys are removed from the object, and the
            // defaults are 0 and "".
            Object c = result.remove("code");
            if (c != null) {
                code = (int) c;
            }

            Object m = result.remove("msg");
            if (m != null) {
                msg = (String) m;
            }
        }
        UnityRpcUtil.sendReplyJson(result, targetId, responseId, code, msg);
    }
}
