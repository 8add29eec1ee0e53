/*
 * Static front end over GBridge. Each per-tunnel method resolves the tunnel's bridge with
 * getInstance and forwards the call, so passing a tunnel name that has not been seen before
 * creates and registers that tunnel. The broadcast forms of callEngineMethod and
 * setCallbackTimeout iterate over all bridges that exist at that moment. getBridgeInstance builds
 * modules by reflection from a class name.
 */
package com.bytedance.ttgame.framework.gbridge;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.utils.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GBridgeManager {
    /**
     * Of these names, only TUNNEL_RN gets special handling here: it is left out of the broadcast
     * callEngineMethod.
     */
    public static final String TUNNEL_CPP = "tunnel_cpp";
    public static final String TUNNEL_ENDER = "tunnel_ender";
    public static final String TUNNEL_RN = "tunnel_rn";
    public static final String TUNNEL_UNITY = "tunnel_unity";

    private GBridgeManager() {
    }

    /**
     * Creates the bridge if it is absent, then stores the handler for the tunnel. A null
     * engineCall throws NullPointerException.
     */
    public static void initTunnel(String tunnel, IEngineCall engineCall) {
        GBridge.getInstance(tunnel).setEngineCall(engineCall);
    }

    public static void callEngineMethod(String tunnel, String method) {
        GBridge.getInstance(tunnel).call(method);
    }

    public static void callEngineMethod(String tunnel, String method, Map<String, Object> map) {
        GBridge.getInstance(tunnel).call(method, map);
    }

    public static void callEngineMethod(String tunnel, String method, Map<String, Object> map, GBridgeCallback callback) {
        GBridge.getInstance(tunnel).call(method, map, callback);
    }

    /**
     * Example: with tunnel_cpp and tunnel_rn registered, only tunnel_cpp gets the call. With
     * tunnel_cpp and tunnel_unity registered, both get it and the same callback is handed to each
     * one.
     */
    public static void callEngineMethod(String method, Map<String, Object> map, GBridgeCallback callback) {
        List<GBridge> allGBridge = GBridge.getAllGBridge();
        int size = allGBridge.size();
        // Only an RN tunnel (or none at all) means no engine can receive the call
        boolean noEngineTunnel = false;
        if (allGBridge.isEmpty()) {
            noEngineTunnel = true;
        } else if (size == 1 && TUNNEL_RN.equals(allGBridge.get(0).getTunnel())) {
            noEngineTunnel = true;
        }
        if (noEngineTunnel) {
            // Failure is reported synchronously before returning, so callback must not be null on
            // this path.
            callback.onFailed(105, "no engine tunnel registered");
            return;
        }
        for (int i = 0; i < size; i++) {
            GBridge bridge = allGBridge.get(i);
            // Iterates over the snapshot, so bridges created during the loop are not called.
            if (bridge != null && !TUNNEL_RN.equals(bridge.getTunnel())) {
                bridge.call(method, map, callback);
            }
        }
    }

    public static void sendEvent(String tunnel, String event, JSONObject params) {
        GBridge.getInstance(tunnel).sendEvent(event, params);
    }

    public static void sendEvent(String tunnel, String event, Map<String, Object> map) {
        GBridge.getInstance(tunnel).sendEvent(event, map);
    }

    public static void handleMsgFromEngine(String tunnel, String msg) {
        GBridge.getInstance(tunnel).handleMsgFromEngine(msg);
    }

    public static String handleMsgFromEngineSync(String tunnel, String msg) {
        return GBridge.getInstance(tunnel).handleMsgFromEngineSync(msg);
    }

    /**
     * The module's own getBridgeTunnel picks the bridge. Any exception from that call or from
     * registration is caught and logged, so the caller is not interrupted.
     */
    public static void registerModule(IBridgeModule module) {
        if (module == null) {
            LogUtil.i("registered module can't be null.");
            return;
        }
        try {
            GBridge.getInstance(module.getBridgeTunnel()).registerModule(module);
        } catch (Exception e) {
            LogUtil.e("registerModule exception: " + module.getClass().getName(), e);
            e.printStackTrace();
        }
    }

    public static void registerEvent(String tunnel, String event) {
        GBridge.getInstance(tunnel).registerEvent(event);
    }

    public static void sendLocalEvent(String tunnel, String event, Map<String, Object> map) {
        GBridge.getInstance(tunnel).sendLocalEvent(event, map);
    }

    public static void setCallbackTimeout(String tunnel, long timeout) {
        GBridge.getInstance(tunnel).setCallbackTimeout(timeout);
    }

    /**
     * Affects only bridges that already exist; tunnels created later are not changed by this call.
     */
    public static void setCallbackTimeout(long timeout) {
        for (GBridge bridge : GBridge.getAllGBridge()) {
            bridge.setCallbackTimeout(timeout);
        }
    }

    /**
     * Requires a public constructor that takes a single String. A missing class, a missing
     * constructor, a constructor that throws, or a class that is not an IBridgeModule all end in a
     * log entry and a null return. A null or empty name returns null without any lookup.
     */
    public static IBridgeModule getBridgeInstance(String className, String tunnel) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return (IBridgeModule) Class.forName(className).getConstructor(String.class).newInstance(tunnel);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.e("getBridgeInstance", e.getMessage());
            return null;
        }
    }

    /**
     * Same as the two-argument form, but the constructor must take a String and an
     * IApplicationProvider, in that order.
     */
    public static IBridgeModule getBridgeInstance(String className, String tunnel, IApplicationProvider provider) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return (IBridgeModule) Class.forName(className).getConstructor(String.class, IApplicationProvider.class).newInstance(tunnel, provider);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.e("getBridgeInstance", e.getMessage());
            return null;
        }
    }
}
