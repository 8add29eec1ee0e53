/*
 * Carries request and response RPC messages between the app and the Unity side through
 * UnityBridge. An outgoing request gets a random UUID as its request id. If it has a callback,
 * that callback waits in pendingCallbacks until handleReceive sees a message whose responseId
 * matches, or until an optional main-thread timeout removes it. Incoming messages with a requestId
 * and a method are dispatched to the bridge core with a UnityRpcReplier, and its result comes back
 * out through sendReplyMap or sendReplyJson. Nothing is sent while the user token is null.
 */
package com.jalrofen.together.util.unityrpc;

import android.text.TextUtils;

import com.bytedance.unbridge.UNBridge;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.bridge.wrap.model.BridgeMsg;
import com.jalrofen.together.session.UserSession;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UnityRpcUtil {
    private static final String TAG = CommonUtil.addAppPrefix("UnityRPCUtil");
    /**
     * Keyed by request id. The response path and the timeout both use remove, so only the first
     * one to run gets the callback, and the callback fires at most once.
     */
    public static final Map<String, UnityRpcCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Handles an incoming message: either a request to dispatch or a response to a pending call.
     */
    public static void handleReceive(BridgeMsg msg) {
        JSONObject json = msg.getParam();
        HamletLogUtil.d(TAG, "receive " + json);
        if (null == json) {
            return;
        }

        try {
            String callerId = json.optString("callerId");
            // A message without a callerId is dropped, because the reply needs that id as its
            // targetId.
            if (TextUtils.isEmpty(callerId)) {
                return;
            }

            String requestId = json.optString("requestId");
            String method = json.optString("method");
            String responseId = json.optString("responseId");
            HamletLogUtil.d(TAG, "handle receive, method:" + method + ", requestId:" + requestId + ", responseId:" + responseId);
            // A message that has both requestId and method is treated as a request, even if it
            // also carries a responseId.
            if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(method)) {
                JSONObject param = json.optJSONObject("param");
                BridgeMsg bridgeMsg = new BridgeMsg();
                bridgeMsg.setTarget(method);
                bridgeMsg.setParam(param);
                // callerId becomes the reply's target and requestId becomes its responseId, so the
                // sender can match the reply to its pending callback.
                UnityRpcReplier request = new UnityRpcReplier(bridgeMsg,callerId,requestId);
                UNBridge.sGBridge.getCore().invokeAsync(request);
            } else if (!TextUtils.isEmpty(responseId)) {
                // A response that arrives after its timeout, or for an unknown id, finds no entry
                // and is ignored.
                UnityRpcCallback callback = pendingCallbacks.remove(responseId);
                if (callback != null) {
                    // optInt gives 0 and optString gives "" when the field is absent.
                    int code = json.optInt("code");
                    String message = json.optString("msg");
                    Map<String, Object> data = CommonUtil.jsonToMap(json.optJSONObject("data"));
                    callback.onResult(data, code, message);
                }
            } else {
                HamletLogUtil.e(TAG, "receive not handled");
            }
        } catch (Throwable throwable) {
            HamletLogUtil.eWithThrowable(TAG, "receive", throwable);
        }
    }

    public static void sendReplyMap(Map<String, Object> param, String targetId,String responseId, int code, String msg) {
        JSONObject json = CommonUtil.mapToJson(param);
        sendReplyJson(json, targetId, responseId, code, msg);
    }

    public static void sendReplyJson(JSONObject param, String targetId,String responseId, int code, String msg) {
        // Replies are dropped without notice while not logged in.
        if (UserSession.getUserToken() == null) {
            return;
        }

        Map<String, Object> request = new HashMap<>();
        // The caller's own open id is sent so the peer knows who is replying.
        request.put("callerId", UserSession.getOpenId());
        request.put("targetId", targetId);
        request.put("responseId", responseId);
        request.put("code", code);
        if (msg != null) {
            request.put("msg", msg);
        }
        if (param != null) {
            request.put("data", param);
        }
        UnityBridge.sendRpc(request);
    }

    /**
     * Sends a request; a timeout above zero fails the pending callback if no response arrives in time.
     */
    public static void sendRequestWithTimeout(String method, Map<String, Object> param,String targetId,int timeoutMs, UnityRpcCallback callback) {
        if (UserSession.getUserToken() == null) {
            HamletLogUtil.e(TAG, "send abort, not login");
            if (callback != null) {
                // Code -998 marks a send refused for lack of login. The request is never
                // registered or sent.
                callback.onFailure(-998, "unlogin");
            }
            return;
        }

        String requestId = UUID.randomUUID().toString();
        HamletLogUtil.d(TAG, "send to " + targetId + ", method:" + method + ", requestId:" + requestId);

        Map<String, Object> request = new HashMap<>();
        request.put("callerId", UserSession.getOpenId());
        request.put("targetId", targetId);
        request.put("requestId", requestId);
        request.put("method", method);
        if (param != null) {
            request.put("param", param);
        }
        if (callback != null) {
            // The callback is registered before the send, so a fast response can already find it.
            pendingCallbacks.put(requestId, callback);
        }

        // With timeoutMs of zero or less no timer is set, and only a matching response removes the
        // entry.
        if (timeoutMs > 0) {
            // Example: timeoutMs 5000 means that after five seconds on the main thread a
            // still-pending callback gets onFailure(-999, "timeout").
            ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityRpcCallback callback = pendingCallbacks.remove(requestId);
                    if (callback != null) {
                        callback.onFailure(-999, "timeout");
                    }
                }
            }, timeoutMs);
        }
        UnityBridge.sendRpc(request);
    }

    /**
     * Same as sendRequestWithTimeout with no timeout.
     */
    public static void sendRequest(String method, Map<String, Object> param, String targetId, UnityRpcCallback callback) {
        sendRequestWithTimeout(method, param, targetId, 0, callback);
    }
}
