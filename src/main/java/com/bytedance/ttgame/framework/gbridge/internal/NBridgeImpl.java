package com.bytedance.ttgame.framework.gbridge.internal;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeCallback;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.IBridgeModule;
import com.bytedance.ttgame.framework.gbridge.IGBridge;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.model.BridgeMsg;
import com.bytedance.ttgame.framework.gbridge.utils.EngineUtil;
import com.bytedance.ttgame.framework.gbridge.utils.LogUtil;
import com.bytedance.ttgame.framework.gbridge.utils.MsgPacker;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message engine of one tunnel. The engine calls the @GBridgeMethod methods of the registered
 * modules by call name, listens to native events and answers native calls; answers and events go
 * to the engine through EngineUtil.
 *
 * Failure codes sent to the engine: 100 unknown method, 101 async method called sync, 102 missing
 * params, 103 sync method called async, 104 the method threw.
 */
public class NBridgeImpl implements IGBridge {

    private static final long DEFAULT_TIMEOUT = 10000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String mTunnel;
    private final Map<String, MethodInfo> mMethods = new ConcurrentHashMap<>();
    private final List<IBridgeModule> mModules = new ArrayList<>();
    private final Set<String> mRegisteredEvents = ConcurrentHashMap.newKeySet();
    private final Map<String, GBridgeCallback> mListeners = new ConcurrentHashMap<>();
    private final Map<Long, GBridgeCallback> mPendingCalls = new ConcurrentHashMap<>();
    private final AtomicLong mLastCallbackId = new AtomicLong();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCheckParamNull = true;
    private volatile long mCallbackTimeout = DEFAULT_TIMEOUT;

    private static class ParamInfo {
        String name;
        boolean optional;
        Class<?> type;
    }

    private static class MethodInfo {
        Method method;
        Object obj;
        boolean sync;
        boolean threading;
        List<ParamInfo> params = new ArrayList<>();

        boolean hasContext() {
            for (ParamInfo p : params) {
                if (p.type == GBridgeContext.class) {
                    return true;
                }
            }
            return false;
        }
    }

    public NBridgeImpl(String tunnel) {
        mTunnel = tunnel;
    }

    @Override
    public void setCheckParamNull(boolean check) {
        mCheckParamNull = check;
    }

    @Override
    public void registerModule(IBridgeModule module) {
        if (module == null) {
            return;
        }
        synchronized (mModules) {
            if (mModules.contains(module)) {
                LogUtil.i("already registered: " + module.getClass().getName());
                return;
            }
            mModules.add(module);
        }
        for (Method method : module.getClass().getDeclaredMethods()) {
            GBridgeMethod annotation = method.getAnnotation(GBridgeMethod.class);
            if (annotation == null) {
                continue;
            }
            MethodInfo info = new MethodInfo();
            info.method = method;
            info.obj = module;
            info.sync = annotation.sync();
            info.threading = annotation.threading();
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < types.length; i++) {
                ParamInfo param = new ParamInfo();
                param.type = types[i];
                param.name = "";
                for (Annotation a : annotations[i]) {
                    if (a instanceof GBridgeParam) {
                        param.name = ((GBridgeParam) a).value();
                        param.optional = ((GBridgeParam) a).optional();
                    }
                }
                info.params.add(param);
            }
            String callName = annotation.callName().isEmpty() ? method.getName() : annotation.callName();
            if (mMethods.containsKey(callName)) {
                LogUtil.w("method " + callName + " already registered on " + mTunnel + ", " + method + " skipped");
                continue;
            }
            method.setAccessible(true);
            mMethods.put(callName, info);
        }
    }

    @Override
    public void handleMsgFromEngine(String msg) {
        final BridgeMsg bridgeMsg = parse(msg);
        if (bridgeMsg == null) {
            return;
        }
        if (bridgeMsg.source == BridgeMsg.SOURCE_NATIVE) {
            mMainHandler.post(() -> handleEngineAnswer(bridgeMsg));
        } else if (bridgeMsg.source == BridgeMsg.SOURCE_ENGINE) {
            handleEngineCall(bridgeMsg);
        }
    }

    private BridgeMsg parse(String msg) {
        try {
            return BridgeMsg.parse(new JSONObject(msg));
        } catch (JSONException | NullPointerException e) {
            LogUtil.e("bad message from engine: " + msg, e);
            return null;
        }
    }

    private void handleEngineCall(BridgeMsg msg) {
        GBridgeContext context = new GBridgeContext(mTunnel, msg);
        switch (msg.type) {
            case BridgeMsg.TYPE_CALL:
                MethodInfo info = mMethods.get(msg.target);
                if (info == null) {
                    context.callBackFailed(100, "method:[" + msg.target + "] not support.");
                    return;
                }
                if (info.sync) {
                    context.callBackFailed(103, "method:[" + msg.target + "] not support asynchronous call.");
                    return;
                }
                invokeAsync(info, msg, context);
                break;
            case BridgeMsg.TYPE_LISTEN:
                // The engine listens to a native event: acknowledged, the event itself is sent
                // once registered (registerEvent).
                context.callBackResult((JSONObject) null);
                break;
            case BridgeMsg.TYPE_EVENT:
                GBridgeCallback listener = mListeners.get(msg.target);
                if (listener != null) {
                    if (msg.code != 0) {
                        listener.onFailed(msg.code, msg.failMsg);
                    } else {
                        listener.onSuccess(msg.data);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void invokeAsync(MethodInfo info, BridgeMsg msg, GBridgeContext context) {
        String missing = validate(info, msg);
        if (missing != null) {
            context.callBackFailed(102, missing);
            return;
        }
        Runnable run = () -> {
            try {
                info.method.invoke(info.obj, buildArgs(info, msg, context));
            } catch (Exception e) {
                LogUtil.e("invoke " + msg.target, e);
                context.callBackFailed(104, "method:[" + msg.target + "] failed: " + e);
            }
        };
        if (info.threading) {
            EXECUTOR.execute(run);
        } else {
            run.run();
        }
    }

    @Override
    public String handleMsgFromEngineSync(String msg) {
        BridgeMsg bridgeMsg = parse(msg);
        if (bridgeMsg == null) {
            return null;
        }
        MethodInfo info = mMethods.get(bridgeMsg.target);
        if (info == null) {
            return MsgPacker.packetSyncResult(bridgeMsg.type, null, 100, "method:[" + bridgeMsg.target + "] not support.");
        }
        if (!info.sync) {
            return MsgPacker.packetSyncResult(bridgeMsg.type, null, 101, "method:[" + bridgeMsg.target + "] not support sync call.");
        }
        String missing = validate(info, bridgeMsg);
        if (missing != null) {
            return MsgPacker.packetSyncResult(bridgeMsg.type, null, 102, missing);
        }
        try {
            Object value = info.method.invoke(info.obj, buildArgs(info, bridgeMsg, new GBridgeContext(mTunnel, bridgeMsg)));
            return MsgPacker.packetSyncResult(bridgeMsg.type, value, 0, null);
        } catch (Exception e) {
            LogUtil.e("invoke " + bridgeMsg.target, e);
            return MsgPacker.packetSyncResult(bridgeMsg.type, null, 104, "method:[" + bridgeMsg.target + "] failed: " + e);
        }
    }

    /**
     * A call that may go to either kind of method: a sync one answers here, an async one is started
     * and answers through its context later.
     */
    @Override
    public String handleEngineMixCall(String msg) {
        BridgeMsg bridgeMsg = parse(msg);
        if (bridgeMsg == null) {
            return null;
        }
        MethodInfo info = mMethods.get(bridgeMsg.target);
        if (info != null && !info.sync) {
            handleEngineCall(bridgeMsg);
            return MsgPacker.packetSyncResult(bridgeMsg.type, null, 0, null);
        }
        return handleMsgFromEngineSync(msg);
    }

    private String validate(MethodInfo info, BridgeMsg msg) {
        if (!mCheckParamNull) {
            return null;
        }
        StringBuilder missing = null;
        for (ParamInfo p : info.params) {
            if (p.type == GBridgeContext.class || p.optional) {
                continue;
            }
            if (msg.param == null || !msg.param.has(p.name)) {
                if (missing == null) {
                    missing = new StringBuilder("lack params:");
                }
                missing.append('[').append(p.type.getSimpleName()).append(':').append(p.name).append(']');
            }
        }
        return missing == null ? null : missing.toString();
    }

    private Object[] buildArgs(MethodInfo info, BridgeMsg msg, GBridgeContext context) throws JSONException {
        Object[] args = new Object[info.params.size()];
        for (int i = 0; i < args.length; i++) {
            ParamInfo p = info.params.get(i);
            if (p.type == GBridgeContext.class) {
                args[i] = context;
            } else {
                Object raw = msg.param == null ? null : msg.param.opt(p.name);
                args[i] = convert(p.type, raw == JSONObject.NULL ? null : raw);
            }
        }
        return args;
    }

    private static Object convert(Class<?> type, Object raw) throws JSONException {
        if (type == int.class || type == Integer.class) {
            return raw instanceof Number ? ((Number) raw).intValue() : raw == null ? (type == int.class ? (Object) 0 : null) : Integer.parseInt(raw.toString());
        } else if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : raw == null ? (type == long.class ? (Object) 0L : null) : Long.parseLong(raw.toString());
        } else if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : raw == null ? (type == double.class ? (Object) 0d : null) : Double.parseDouble(raw.toString());
        } else if (type == float.class || type == Float.class) {
            return raw instanceof Number ? ((Number) raw).floatValue() : raw == null ? (type == float.class ? (Object) 0f : null) : Float.parseFloat(raw.toString());
        } else if (type == boolean.class || type == Boolean.class) {
            return raw instanceof Boolean ? raw : raw == null ? (type == boolean.class ? (Object) Boolean.FALSE : null) : Boolean.parseBoolean(raw.toString());
        } else if (raw == null) {
            return null;
        } else if (type == String.class) {
            return raw.toString();
        } else if (type == JSONObject.class) {
            return raw instanceof JSONObject ? raw : new JSONObject(raw.toString());
        } else if (type == JSONArray.class) {
            return raw instanceof JSONArray ? raw : new JSONArray(raw.toString());
        } else if (List.class.isAssignableFrom(type)) {
            JSONArray array = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(raw.toString());
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i));
            }
            return list;
        } else if (Map.class.isAssignableFrom(type)) {
            JSONObject object = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject(raw.toString());
            Map<String, Object> map = new java.util.HashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, object.get(key));
            }
            return map;
        }
        return raw;
    }

    private void handleEngineAnswer(BridgeMsg msg) {
        if (msg.type != BridgeMsg.TYPE_CALL) {
            return;
        }
        GBridgeCallback callback = mPendingCalls.remove(msg.callbackId);
        if (callback == null) {
            return;
        }
        if (msg.code != 0) {
            callback.onFailed(msg.code, msg.failMsg);
        } else {
            callback.onSuccess(msg.data);
        }
    }

    private long nextCallbackId() {
        while (true) {
            long last = mLastCallbackId.get();
            long now = System.currentTimeMillis();
            long next = now > last ? now : last + 1;
            if (mLastCallbackId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    @Override
    public void call(String method) {
        call(method, (JSONObject) null, null, 0);
    }

    @Override
    public void call(String method, JSONObject params) {
        call(method, params, null, 0);
    }

    @Override
    public void call(String method, Map<String, Object> map) {
        call(method, map, null, 0);
    }

    @Override
    public void call(String method, JSONObject params, GBridgeCallback callback) {
        call(method, params, callback, 0);
    }

    @Override
    public void call(String method, Map<String, Object> map, GBridgeCallback callback) {
        call(method, map, callback, 0);
    }

    @Override
    public void call(String method, Map<String, Object> map, GBridgeCallback callback, long timeout) {
        call(method, map == null ? null : new JSONObject(map), callback, timeout);
    }

    /**
     * A timeout of 0 or less means the tunnel's callback timeout.
     */
    @Override
    public void call(String method, JSONObject params, GBridgeCallback callback, long timeout) {
        if (method == null || method.isEmpty()) {
            LogUtil.w("call: target can't be empty.");
            return;
        }
        final long callbackId = nextCallbackId();
        if (callback != null) {
            mPendingCalls.put(callbackId, callback);
            mMainHandler.postDelayed(() -> {
                GBridgeCallback pending = mPendingCalls.remove(callbackId);
                if (pending != null) {
                    pending.onTimeout();
                }
            }, timeout > 0 ? timeout : mCallbackTimeout);
        }
        EngineUtil.callEngineBridge(mTunnel, MsgPacker.packetCallMsg(method, params, callbackId));
    }

    @Override
    public void sendEvent(String event, JSONObject params) {
        if (!mRegisteredEvents.contains(event)) {
            LogUtil.w("sendEvent: event " + event + " is not registered on " + mTunnel);
            return;
        }
        EngineUtil.callEngineBridge(mTunnel, MsgPacker.packetEventMsg(event, params));
    }

    @Override
    public void sendEvent(String event, Map<String, Object> map) {
        sendEvent(event, map == null ? null : new JSONObject(map));
    }

    @Override
    public void registerEvent(String event) {
        if (event != null) {
            mRegisteredEvents.add(event);
        }
    }

    @Override
    public void listen(String event, GBridgeCallback callback) {
        if (event != null && callback != null) {
            mListeners.put(event, callback);
        }
    }

    @Override
    public void unListen(String event) {
        if (event != null) {
            mListeners.remove(event);
        }
    }

    @Override
    public void sendLocalEvent(String event, Map<String, Object> map) {
        GBridgeCallback listener = event == null ? null : mListeners.get(event);
        if (listener != null) {
            listener.onSuccess(map == null ? null : new JSONObject(map));
        }
    }

    @Override
    public void setCallbackTimeout(long timeout) {
        mCallbackTimeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
    }

    @Override
    public boolean isSyncMethod(String method) {
        MethodInfo info = method == null ? null : mMethods.get(method);
        return info != null && info.sync;
    }

    @Override
    public boolean hasNativeAPI(String method) {
        return method != null && mMethods.containsKey(method);
    }

    @Override
    public boolean isContainsCallBack(String method) {
        MethodInfo info = method == null ? null : mMethods.get(method);
        return info != null && info.hasContext();
    }
}
