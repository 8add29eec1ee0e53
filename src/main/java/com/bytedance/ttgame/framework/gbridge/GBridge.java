/*
 * Keeps one bridge object per tunnel string and forwards calls, events, module registration and
 * incoming engine messages to an NBridgeImpl bound to that same tunnel. Instances are created
 * lazily by getInstance and kept in a static concurrent map, so every caller that asks for a given
 * tunnel gets the same object. The engine-side handler for each tunnel is stored in a second
 * static map by setEngineCall and read back by tunnel alone through getCurrentEngineCall. Every
 * forwarding method checks the implementation for null first, and then does nothing or returns
 * null or false.
 */
package com.bytedance.ttgame.framework.gbridge;

import com.bytedance.ttgame.framework.gbridge.internal.NBridgeImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GBridge {

    /**
     * One GBridge per tunnel. The concurrent map lets getInstance test for a key without holding
     * the lock, and it rejects null keys, so a null tunnel throws NullPointerException.
     */
    private static Map<String, GBridge> mBridgeMap = new ConcurrentHashMap();
    /**
     * Keyed by tunnel rather than held on the instance, so code that has only the tunnel string
     * can find the handler without a GBridge reference.
     */
    private static Map<String, IEngineCall> mEngineCallMap = new ConcurrentHashMap();
    private String mCurrentTunnel;
    private IGBridge bridgeImpl;

    /**
     * Returns null until setEngineCall has been called for this tunnel.
     */
    public static IEngineCall getCurrentEngineCall(String tunnel) {
        return mEngineCallMap.get(tunnel);
    }

    /**
     * Private, so instances come only from getInstance, and each one owns a separate NBridgeImpl
     * for its tunnel.
     */
    private GBridge(String tunnel) {
        this.mCurrentTunnel = tunnel;
        this.bridgeImpl = new NBridgeImpl(tunnel);
    }

    /**
     * Returns a copy, so later registrations don't change a list a caller is iterating. The order
     * follows map iteration, not creation order.
     */
    public static List<GBridge> getAllGBridge() {
        return new ArrayList<>(mBridgeMap.values());
    }

    public void setCheckParamNull(boolean check) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.setCheckParamNull(check);
        }
    }

    /**
     * Double-checked creation: the outer check skips the lock once the tunnel exists, and the
     * inner check stops two threads that both missed from each building a bridge and one
     * overwriting the other.
     */
    public static GBridge getInstance(String tunnel) {
        if (!mBridgeMap.containsKey(tunnel)) {
            synchronized (GBridge.class) {
                if (!mBridgeMap.containsKey(tunnel)) {
                    mBridgeMap.put(tunnel, new GBridge(tunnel));
                }
            }
        }
        // No method here removes entries, so this returns the instance stored above or by an
        // earlier call.
        return mBridgeMap.get(tunnel);
    }

    /**
     * Replaces any handler already set for this tunnel. A null engineCall throws, because the map
     * does not accept null values.
     */
    public void setEngineCall(IEngineCall engineCall) {
        mEngineCallMap.put(this.mCurrentTunnel, engineCall);
    }

    /**
     * A fixed value that does not depend on the tunnel or the implementation.
     */
    public int getSdkVerInt() {
        return 3;
    }

    @Deprecated
    public void sendEvent(String event, JSONObject params) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.sendEvent(event, params);
        }
    }

    public void sendEvent(String event, Map<String, Object> map) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.sendEvent(event, map);
        }
    }

    public void listen(String event, GBridgeCallback callback) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.listen(event, callback);
        }
    }

    public String getTunnel() {
        return this.mCurrentTunnel;
    }

    public void unListen(String event) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.unListen(event);
        }
    }

    public void call(String method) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.call(method);
        }
    }

    @Deprecated
    public void call(String method, JSONObject params) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.call(method, params);
        }
    }

    public void call(String method, Map<String, Object> map) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.call(method, map);
        }
    }

    @Deprecated
    public void call(String method, JSONObject params, GBridgeCallback callback) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.call(method, params, callback);
        }
    }

    public void call(String method, Map<String, Object> map, GBridgeCallback callback) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.call(method, map, callback);
        }
    }

    @Deprecated
    public void call(String method, JSONObject params, GBridgeCallback callback, long timeout) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.call(method, params, callback, timeout);
        }
    }

    public void call(String method, Map<String, Object> map, GBridgeCallback callback, long timeout) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.call(method, map, callback, timeout);
        }
    }

    public void handleMsgFromEngine(String msg) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.handleMsgFromEngine(msg);
        }
    }

    /**
     * A null result is returned both when the implementation is missing and when it returns null
     * itself, so callers cannot tell these cases apart.
     */
    public String handleMsgFromEngineSync(String msg) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            return impl.handleMsgFromEngineSync(msg);
        }
        return null;
    }

    public String handleEngineMixCall(String msg) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            return impl.handleEngineMixCall(msg);
        }
        return null;
    }

    public void registerModule(IBridgeModule module) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.registerModule(module);
        }
    }

    public void setCallbackTimeout(long timeout) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.setCallbackTimeout(timeout);
        }
    }

    public void registerEvent(String event) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.registerEvent(event);
        }
    }

    public void sendLocalEvent(String event, Map<String, Object> map) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            impl.sendLocalEvent(event, map);
        }
    }

    /**
     * Returns false when there is no implementation, the same answer as a method that is not
     * synchronous.
     */
    public boolean isSyncMethod(String method) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            return impl.isSyncMethod(method);
        }
        return false;
    }

    public boolean hasNativeAPI(String method) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            return impl.hasNativeAPI(method);
        }
        return false;
    }

    public boolean isContainsCallBack(String method) {
        IGBridge impl = this.bridgeImpl;
        if (impl != null) {
            return impl.isContainsCallBack(method);
        }
        return false;
    }
}
