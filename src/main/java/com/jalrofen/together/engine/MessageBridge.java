/*
 * Routes JSON messages between a front-end script engine and Java objects. Text from the engine
 * becomes a BridgeMsg. Replies to Java-started calls (source 2) are matched to pendingCalls by
 * callback id on the main thread. Engine requests (source 1) invoke methods collected by
 * registerModule, add or drop targets, or reach a listener. handleSyncMessage serves blocking
 * calls by returning a JSON result string, while callWithTimeout sends calls the other way and
 * stores a CallEntity under a fresh id that a once-per-second Handler loop, started in the
 * constructor, expires when no reply arrives in time.
 */
package com.jalrofen.together.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jalrofen.together.bridge.wrap.model.BridgeMsg;
import com.jalrofen.together.bridge.wrap.model.CallEntity;
import com.jalrofen.together.bridge.wrap.model.MethodInfo;
import com.jalrofen.together.bridge.wrap.model.ParamInfo;
import com.jalrofen.together.bridge.tunnel.BridgeCallback;
import com.jalrofen.together.bridge.tunnel.BridgeResponder;
import com.jalrofen.together.bridge.tunnel.BridgeModule;
import com.jalrofen.together.exception.BridgeException;
import com.jalrofen.together.bridge.engine.BridgeExecutor;
import com.jalrofen.together.bridge.engine.BridgeLog;
import com.jalrofen.together.bridge.engine.BridgeMethodInvoker;
import com.jalrofen.together.bridge.engine.BridgeMsgPacker;
import com.jalrofen.together.bridge.engine.EngineBridge;
import com.jalrofen.together.bridge.engine.JsonConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 桥梁对象，负责与前端引擎之间消息通讯的桥梁对象。
 */
public class MessageBridge implements Handler.Callback {
    /**
     * 客户端标识
     */
    private String clientId;

    /**
     * 调用前端的超时时间：10秒
     */
    private long timeout = 10000;

    /**
     * 是否对Java方法参数进行验证，
     * 默认验证
     */
    private boolean checkParams = true;

    /**
     * 注册的方法注入的实例集合
     */
    private List<BridgeModule> modules = new ArrayList<>();

    /**
     * 由前端登记的目标集合
     */
    private List<String> activeTargets = new ArrayList<>();

    /**
     * 已注册的可供前端调用的方法集合
     */
    private Map<String, MethodInfo> methods = new ConcurrentHashMap<>();

    /**
     * 前端待回调的队列
     */
    private volatile long lastCallbackId;
    /**
     * Calls sent to the engine that still await a reply, keyed by the id from nextCallbackId.
     * callWithTimeout adds entries, and either handleEngineCallback or the timeout loop in
     * handleMessage removes each one.
     */
    private Map<Long, CallEntity> pendingCalls = new ConcurrentHashMap<>();

    /**
     * JS中执行回调方法
     */
    private Map<String, BridgeCallback> listeners = new ConcurrentHashMap<>();

    /**
     * 定时检查待回调请求是否超时的Handler
     */
    private Handler workerHandler;

    /**
     * 主线程Handler，用于在主线程执行回调方法
     */
    private Handler mainHandler;

    /**
     * Simple type names, such as "int" and "Integer", that defaultValue turns into a fallback
     * value; they are compared against ParamInfo.getSimpleType().
     */
    private static List<String> intTypeNames = new ArrayList<>(10);
    private static List<String> stringTypeNames = new ArrayList<>(1);
    private static List<String> booleanTypeNames = new ArrayList<>(2);

    static {
        intTypeNames.add(int.class.getSimpleName());
        intTypeNames.add(Integer.class.getSimpleName());
        intTypeNames.add(long.class.getSimpleName());
        intTypeNames.add(Long.class.getSimpleName());
        intTypeNames.add(float.class.getSimpleName());
        intTypeNames.add(Float.class.getSimpleName());
        intTypeNames.add(short.class.getSimpleName());
        intTypeNames.add(Short.class.getSimpleName());
        intTypeNames.add(double.class.getSimpleName());
        intTypeNames.add(Double.class.getSimpleName());
        stringTypeNames.add(String.class.getSimpleName());
        booleanTypeNames.add(boolean.class.getSimpleName());
        booleanTypeNames.add(Boolean.class.getSimpleName());
    }


    /**
     * The worker Handler is bound to the constructing thread's Looper, so that thread must have
     * one. The first empty message starts the timeout loop, which handleMessage keeps alive by
     * re-posting itself every 1000 ms.
     */
    public MessageBridge(String clientId) {
        this.workerHandler = new Handler(this); //超时检查的Handler
        this.workerHandler.sendEmptyMessage(0);

        this.mainHandler = new Handler(Looper.getMainLooper()); //主线程
        this.clientId = clientId;
    }

    /**
     * 参数构建
     */
    private List<Object> buildArgs(BridgeResponder responder, MethodInfo mif) {
        // Arguments follow the declared parameter order. A BridgeResponder parameter receives the
        // responder itself, and every other parameter is read by name from the message's param
        // object. When the message carries no param object, only responder arguments are added.
        List<Object> args = new ArrayList<>();
        for (ParamInfo pi : mif.getParams()) {
            if (pi.getSimpleType().equals(BridgeResponder.class.getSimpleName())) {
                args.add(responder);
            } else {
                if (responder.getBridgeMsg().getParam() != null) {
                    Object arg = responder.getBridgeMsg().getParam().opt(pi.getName());
                    // opt yields null for an absent key. An optional parameter then gets
                    // defaultValue: a missing optional int becomes 0 and a String becomes "". A
                    // missing required one stays null.
                    if (arg == null && pi.isOptional()) {
                        arg = defaultValue(pi.getSimpleType());
                    }
                    arg = convertParam(pi.getSimpleType(), pi.getType(), arg);
                    args.add(arg);
                }
            }
        }
        return args;
    }

    /**
     * 方法的异步调用
     */
    public void invokeAsync(final BridgeResponder responder) {
        // Returns silently when there is no message. Otherwise the target must already be
        // registered, which handleEngineCall checks before calling here. Failures go back through
        // the responder: 103 for a sync-only method and 102 for missing parameters.
        if (responder.getBridgeMsg() == null) {
            return;
        }

        MethodInfo mif = methods.get(responder.getBridgeMsg().getTarget());
        //同步方法不支持异步调用
        if (mif.isSync()) {
            responder.callFailed(103, "method:[" + responder.getBridgeMsg().getTarget() + "] not support asynchronous call.");
            return;
        }

        final String vpResult = validateParams(responder, mif);
        if (!TextUtils.isEmpty(vpResult)) {
            responder.callFailed(102, vpResult);
            return;
        }

        // method invoke
        if (mif.isThreading()) {
            // Threaded methods run on BridgeExecutor, and buildArgs runs there too; otherwise the
            // method runs on the caller's thread. In both cases the return value is discarded, so
            // any answer must go through the responder argument.
            final MethodInfo finalMif = mif;
            BridgeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    BridgeMethodInvoker.invokeMethod(finalMif.getMethod(), finalMif.getObj(), buildArgs(responder, finalMif));
                }
            });
        } else {
            BridgeMethodInvoker.invokeMethod(mif.getMethod(), mif.getObj(), buildArgs(responder, mif));
        }
    }

    /**
     * 参数验证
     */
    private String validateParams(BridgeResponder responder, MethodInfo mif) {
        // Returns null when checking is off or every required parameter is present; otherwise it
        // returns the text for the 102 failure. Responder parameters are never checked. Example: a
        // required int count and a String name that are both absent give "lack
        // params:[int:count][String:name]". With no param object at all, the text is "lack all
        // params." even if every parameter is optional.
        if (!checkParams) {
            return null;
        }
        StringBuilder resultText = null;
        JSONObject params = responder.getBridgeMsg().getParam();
        for (ParamInfo pi : mif.getParams()) {
            if (pi.getSimpleType().equals(BridgeResponder.class.getSimpleName())) {
                continue;
            }
            if (params == null) { //lack all params
                if (resultText == null) {
                    resultText = new StringBuilder("lack all params.");
                }
                continue;
            }
            if (!params.has(pi.getName()) && !pi.isOptional()) {
                if (resultText == null) {
                    resultText = new StringBuilder("lack params:");
                }
                resultText.append("[").append(pi.getSimpleType()).append(":").append(pi.getName()).append("]");
                continue;
            }
        }
        if (resultText != null) {
            return resultText.toString();
        }
        return null;
    }

    /**
     * 参数转化
     */
    private Object convertParam(String simpleType, String type, Object param) {
        // JSONObject.NULL and the text "null" in any case both become null. A JSONArray becomes a
        // List, and a JSONObject a Map, only when the declared simple type is exactly "List" or
        // "Map". All other values pass through unchanged.
        if (param == null || "null".equalsIgnoreCase(param.toString())) {
            return null;
        }
        if ("List".equals(simpleType)) {
            if (param instanceof JSONArray) {
                param = JsonConverter.toList(param);
            }
        } else if ("Map".equals(simpleType)) {
            if (param instanceof JSONObject) {
                param = JsonConverter.toMap(param);
            }
        }
        return param;
    }

    /**
     * Ids start at the current time cut down to whole seconds and count up within that second. A
     * call at 5678 ms gives 5000, and the next two in that second give 5001 and 5002. Each id is
     * larger than the one before, and synchronization keeps concurrent callers from sharing one.
     */
    private synchronized long nextCallbackId() {
        long now = System.currentTimeMillis() / 1000 * 1000;
        if (now > lastCallbackId) {
            lastCallbackId = now;
        } else {
            lastCallbackId += 1;
        }
        return lastCallbackId;
    }

    /**
     * Integer 0 is returned for every numeric name, including long, float and double.
     */
    private Object defaultValue(String simpleType) {
        if (intTypeNames.contains(simpleType)) {
            return 0;
        } else if (booleanTypeNames.contains(simpleType)) {
            return false;
        } else if (stringTypeNames.contains(simpleType)) {
            return "";
        } else {
            return null;
        }
    }

    /**
     * Engine requests are handled on the calling thread after initEngineHandler. Type 0 invokes a
     * registered method, and unknown targets fail with 100. Type 1 adds the target, duplicates
     * included, and replies with a callback packet built with null data. Type 2 removes one
     * occurrence of the target. Type 3 forwards the result to the listener stored under the
     * target, using onFailed for any non-zero code.
     */
    private void handleEngineCall(final BridgeMsg bridgeMsg) {
        BridgeLog.logDebug("handleEngineCall");
        EngineBridge.initEngineHandler();

        final BridgeResponder responder = new BridgeResponder(clientId, bridgeMsg);
        switch (bridgeMsg.getType()) {
            case 0:// 前端调用已注册的Java方法
                if (!methods.containsKey(bridgeMsg.getTarget())) { //not support
                    responder.callFailed(100, "method:[" + bridgeMsg.getTarget() + "] not support.");
                    break;

                }
                invokeAsync(responder);
                break;
            case 1:// 登记目标并回复前端
                activeTargets.add(bridgeMsg.getTarget());
                JSONObject result = BridgeMsgPacker.buildCallbackPacket(bridgeMsg, null);
                EngineBridge.dispatchCall(clientId, result);
                break;
            case 2:
                activeTargets.remove(bridgeMsg.getTarget());
                break;
            case 3: // 访问JS接口，回调Java方法
                BridgeCallback listener = this.listeners.get(bridgeMsg.getTarget());
                if (listener != null) {
                    if (bridgeMsg.getCode() != 0) {
                        listener.onFailed(bridgeMsg.getCode(), bridgeMsg.getFailMsg());
                    } else {
                        listener.onSuccess(bridgeMsg.getData());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread through the post in handleMessageFromEngine. Only type 0 replies are
     * matched. A non-zero code calls onFailed, and zero calls onSuccess with the data.
     */
    private void handleEngineCallback(BridgeMsg bridgeMsg) {
        BridgeLog.logDebug("handleEngineCallback");
        if (bridgeMsg.getType() == 0) {
            long callbackId = bridgeMsg.getCallbackId();
            // Removed before the callback runs. Replies for unknown or expired ids are
            // dropped here.
            CallEntity callEntity = pendingCalls.remove(callbackId);
            if (callEntity == null) {
                BridgeLog.logDebug("CallEntity empty.");
                return;
            }
            BridgeCallback callback = callEntity.getCallback();
            if (callback == null) {
                BridgeLog.logDebug("Callback empty.");
                return;
            }
            if (bridgeMsg.getCode() != 0) {
                callback.onFailed(bridgeMsg.getCode(), bridgeMsg.getFailMsg());
            } else {
                callback.onSuccess(bridgeMsg.getData());
            }
        }
    }

    /**
     * A null map is forwarded as null settings, not as an empty object.
     */
    public void callWithMap(String name, Map<String, Object> settings, BridgeCallback callback) {
        if (settings != null) {
            callWithJson(name, new JSONObject(settings), callback);
        } else {
            callWithJson(name, null, callback);
        }
    }

    /**
     * 调用前端的JavaScript方法
     */
    @Deprecated
    public void callWithJson(String name, JSONObject settings, BridgeCallback callback) {
        // A timeout of 0 makes handleMessage use the default of 10000 ms.
        callWithTimeout(name, settings, callback, 0);
    }

    /**
     * 调用前端的JavaScript方法
     */
    @Deprecated
    public void callWithTimeout(String name, JSONObject settings, BridgeCallback callback, long timeout) {
        // An empty name returns before any id is taken, and the callback is never invoked.
        if (TextUtils.isEmpty(name)) {
            BridgeLog.logWarn("target can't be null or empty.");
            return;
        }

        // register callback.
        long callbackId = nextCallbackId();
        // If the id is already pending, the callback is not stored but the request is still sent.
        // Its reply is then dropped in handleEngineCallback.
        if (!pendingCalls.containsKey(callbackId)) {
            CallEntity ce = new CallEntity();
            ce.setTimeout(timeout);
            ce.setAddTime(System.currentTimeMillis());
            ce.setCallback(callback);
            ce.setCallName(name);
            pendingCalls.put(callbackId, ce);
        } else {
            BridgeLog.logException("callback not registered because same callbackId already exists", null);
        }

        // 回调ID填充
        JSONObject request = BridgeMsgPacker.buildCallPacket(name, settings, callbackId);

        // 发送调用申请
        EngineBridge.dispatchCall(clientId, request);
    }

    /**
     * Java方法同步调用
     */
    public Object invokeSync(BridgeResponder responder) {
        // Null comes back both for a missing message and for failed validation. Callers cannot
        // tell these apart from a method that returns null, so handleSyncMessage validates first
        // in order to report code 102.
        if (responder.getBridgeMsg() == null) {
            return null;
        }
        MethodInfo mif = methods.get(responder.getBridgeMsg().getTarget());
        // 验证
        final String vpResult = validateParams(responder, mif);
        if (!TextUtils.isEmpty(vpResult)) {
            return null;
        }
        return BridgeMethodInvoker.invokeMethod(mif.getMethod(), mif.getObj(), buildArgs(responder, mif));
    }

    /**
     * 每秒检查一次待回调的请求是否超时
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Each entry uses its own timeout, or the 10000 ms default when its own is 0 or less. The
        // check runs about once a second, so a call with timeout 3000 added at time t fires
        // between t+3000 and roughly t+4000. Entries without a callback are never expired here.
        if (pendingCalls.size() > 0) {
            for (Long id : pendingCalls.keySet()) {
                CallEntity ce = pendingCalls.get(id);
                if (ce == null) {
                    continue;
                }
                // handle timeout.
                BridgeCallback callback = ce.getCallback();
                if (callback == null) {
                    continue;
                }
                final long timeout = ce.getTimeout() > 0 ? ce.getTimeout() : this.timeout;
                long now = System.currentTimeMillis();
                if (now - ce.getAddTime() >= timeout) {
                    // Only the path whose remove succeeds handles an entry, so a reply and this
                    // timeout never both fire for one call.
                    if (pendingCalls.remove(id) == null) {
                        continue;
                    }
                    callback.onTimeout();
                    BridgeLog.logDebug("CallBack Timeout{name:" + ce.getCallName() + ",addTime:" + ce.getAddTime() + "}");
                }
            }
        }
        // Re-posting keeps the loop going. Returning false lets the Handler's own handleMessage
        // run as well, which does nothing in the base class.
        workerHandler.sendEmptyMessageDelayed(0, 1000);
        return false;
    }

    /**
     * 处理前端引擎发来的异步消息
     * 来源为2时是对Java调用的回调，在主线程中找到对应的回调函数进行处理；
     * 来源为1时是前端对Java方法的调用。
     */
    public void handleMessageFromEngine(String bridgeMsg) {
        // Malformed JSON is logged and dropped. Replies (source 2) are posted to the main thread,
        // requests (source 1) run on the calling thread, and any other source is ignored.
        BridgeLog.logDebug("handleMsgFromEngine:" + bridgeMsg);
        JSONObject msgObj;
        try {
            msgObj = new JSONObject(bridgeMsg);
        } catch (JSONException e) {
            BridgeLog.logException("handleMsgFromEngine", e);
            return;
        }

        final BridgeMsg msg = BridgeMsgPacker.unpackMsg(msgObj);
        if (msg.getSource() == 2) {
            //如果是Java的回调，则需要找到对应的回调函数进行处理
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleEngineCallback(msg);
                }
            });
        } else if (msg.getSource() == 1) {
            // 处理前端JS调用Java接口方法
            handleEngineCall(msg);
        }
    }

    /**
     * 接收JavaScript的同步消息
     */
    public String handleSyncMessage(String bridgeMsg) {
        // Answers every well-formed message with a JSON string and returns null for malformed
        // input. The codes are 100 for an unknown method, 101 for a method not marked sync, 102
        // for missing parameters, and 0 for success with the return value. In org.json, putting
        // null removes the key, so "value" and "failMsg" are absent whenever they are null.
        BridgeLog.logDebug("handleMsgFromEngineSync:" + bridgeMsg);
        JSONObject msgObj;
        try {
            msgObj = new JSONObject(bridgeMsg);
        } catch (JSONException e) {
            BridgeLog.logException("handleMsgFromEngineSync", e);
            return null;
        }

        final BridgeMsg msg = BridgeMsgPacker.unpackMsg(msgObj);
        BridgeResponder responder = new BridgeResponder(clientId, msg);

        JSONObject result = new JSONObject();
        if (!methods.containsKey(msg.getTarget())) { //不支持该方法
            try {
                result.put("native_sdk_ver", 3);
                result.put("type", msg.getType());
                result.put("value", null);
                result.put("code", 100);
                result.put("failMsg", "method:[" + msg.getTarget() + "] not support.");
            } catch (JSONException e) {
                BridgeLog.logException("handleMsgFromEngineSync", e);
            }
            return result.toString();
        }

        MethodInfo mif = methods.get(responder.getBridgeMsg().getTarget());
        if (mif != null && !mif.isSync()) {
            try {
                result.put("native_sdk_ver", 3);
                result.put("type", msg.getType());
                result.put("value", null);
                result.put("code", 101);
                result.put("failMsg", "method:[" + responder.getBridgeMsg().getTarget() + "] not support sync call.");
            } catch (JSONException e) {
                BridgeLog.logException("handleMsgFromEngineSync", e);
            }
            return result.toString();
        }

        final String vpResult = validateParams(responder, mif);
        if (!TextUtils.isEmpty(vpResult)) {
            try {
                result.put("native_sdk_ver", 3);
                result.put("type", msg.getType());
                result.put("value", null);
                result.put("code", 102);
                result.put("failMsg", vpResult);
            } catch (JSONException e) {
                BridgeLog.logException("handleMsgFromEngineSync", e);
            }
            return result.toString();
        }

        // 访问本地方法，获取结果
        Object rValue = invokeSync(responder);
        try {
            result.put("native_sdk_ver", 3);
            result.put("type", msg.getType());
            result.put("value", rValue);
            result.put("code", 0);
            result.put("failMsg", null);
        } catch (JSONException e) {
            BridgeLog.logException("handleMsgFromEngineSync", e);
        }
        return result.toString();
    }

    /**
     * 方法注入：扫描注入一个实例当中的方法。
     */
    public void registerModule(BridgeModule module) throws BridgeException {
        // Null modules are ignored with a warning. A module already present, judged by equals, is
        // not scanned again, so its methods are collected into the map only once.
        if (null == module) {
            BridgeLog.logWarn("module can't be null.");
            return;
        }
        if (!modules.contains(module)) { //不在注入对象当中
            // 先添加进去
            modules.add(module);
            // 开始注入
            BridgeMethodInvoker.collectMethods(module, methods);
        } else {
            BridgeLog.logDebug("already register:" + module.toString());
        }
    }
}
