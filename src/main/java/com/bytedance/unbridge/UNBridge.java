/*
 * Connects the Unity player with native bridge tunnels, keeping them in static fields shared by
 * the whole process. initUnityBridge must run before Unity messages are handled: until it does,
 * incoming messages are logged and dropped, and sync calls return null. Incoming messages go to
 * the "tunnel_unity" tunnel through remove (async) or get (sync). An instance registered as that
 * tunnel's engine sends outgoing messages back into Unity through callEngine.
 */
package com.bytedance.unbridge;

import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.bridge.tunnel.BridgeTunnel;
import com.jalrofen.together.bridge.tunnel.EngineCaller;
import com.jalrofen.together.bridge.unity.UnityCallModule;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.unity3d.player.UnityPlayer;

public class UNBridge implements EngineCaller {
    public static final String TAG = CommonUtil.addAppPrefix("UNBridge");

    public static UnityCallModule sUnityCallModule;
    public static BridgeTunnel sGBridge;
    public static BridgeTunnel sEnderGBridge;

    public static BridgeTunnel getGBridge() {
        // Chooses the ender tunnel when isOverseas is set, otherwise the Unity tunnel; either can
        // still be null if its init method has not run.
        return HamletEnvironment.isOverseas ? sEnderGBridge : sGBridge;
    }

    public static void handleMsgFromUnity(String message) {
        // Only logging skips messages containing "requestAvatarShowRender"; they, and null, are
        // still passed to the tunnel.
        if (message != null && !message.contains("requestAvatarShowRender")) {
            HamletLogUtil.i(TAG, "handleMsgFromUnity:" + message);
        }
        // Reads sGBridge, not getGBridge, so incoming Unity messages use the Unity tunnel whatever
        // isOverseas is.
        BridgeTunnel bridge = sGBridge;
        if (bridge == null) {
            HamletLogUtil.i(TAG, "handleMsgFromUnity abort, not inited");
            return;
        }
        bridge.remove(message);
    }

    public static String handleMsgFromUnitySync(String message) {
        HamletLogUtil.i(TAG, "handleMsgFromUnitySync:" + message);
        BridgeTunnel bridge = sGBridge;
        if (bridge == null) {
            HamletLogUtil.i(TAG, "handleMsgFromUnitySync abort, not inited");
            return null;
        }
        String res = bridge.get(message);

        return res;
    }

    public static void initEnderBridge() {
        if (sEnderGBridge != null) {
            return;
        }
        // The tunnel is stored before the module is registered, so if registration throws, later
        // calls return early and do not retry it.
        sEnderGBridge = BridgeTunnel.getInstance("tunnel_ender");
        try {
            UnityCallModule unityCallModule = new UnityCallModule("tunnel_ender");
            sEnderGBridge.registerModule(unityCallModule);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "initEnderBridge", e);
        }
    }

    public static void initUnityBridge() {
        if (sGBridge != null) {
            return;
        }
        sGBridge = BridgeTunnel.getInstance("tunnel_unity");
        // Lets the tunnel reach Unity through callEngine on this instance.
        sGBridge.registerEngine(new UNBridge());
        try {
            sUnityCallModule = new UnityCallModule("tunnel_unity");
            sGBridge.registerModule(sUnityCallModule);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "initUnityBridge", e);
        }
    }

    @Override
    public void callEngine(String message) {
        HamletLogUtil.i(TAG, "callEngine, message:" + message);
        try{
            // Any failure to send is logged, not thrown.
            UnityPlayer.UnitySendMessage("UNBridge", "HandleMsgFromNative", message);
        } catch (Throwable t) {
            HamletLogUtil.eWithThrowable(TAG, "callEngine", t);
        }
    }
}
