// Stand-in for the Unity engine's player (com.unity3d.player): a plain view with no engine behind it.
// Creating it starts the game's scripts (GameScripts). Native-to-game messages (UnitySendMessage) are
// recorded, handed to a listener and to the game's scripts; game-to-native messages are delivered with
// sendToNative/sendToNativeSync into the app's UNBridge, and with sendToSdk/sendToSdkSync into the
// SDK's tunnel (GBridgeManager, tunnel_unity), as the engine's scripts call them.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Surface;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** The activity that hosts the player, as the engine keeps it. */
    public static Activity currentActivity;

    /** One message sent to a game object. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    /** Receives each message the app sends to the game. */
    public interface MessageListener {
        void onMessage(Message message);
    }

    private static final List<Message> sentMessages = new ArrayList<>();
    private static MessageListener messageListener;

    protected Context mContext;
    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private boolean paused;

    public UnityPlayer(Context context) {
        this(context, null);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        mContext = context;
        lifecycleEvents = events;
        setBackgroundColor(Color.rgb(40, 60, 90));
        addPhoneCallListener();
        GameScripts.start(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Message sent = new Message(gameObject, method, message);
        MessageListener listener;
        synchronized (sentMessages) {
            sentMessages.add(sent);
            listener = messageListener;
        }
        if (listener != null) {
            listener.onMessage(sent);
        }
        GameScripts.receive(sent);
    }

    /** The messages sent to the game so far, oldest first. */
    public static List<Message> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    public static void clearSentMessages() {
        synchronized (sentMessages) {
            sentMessages.clear();
        }
    }

    public static void setMessageListener(MessageListener listener) {
        synchronized (sentMessages) {
            messageListener = listener;
        }
    }

    /** A game-to-native call, as the game's scripts make it: UNBridge.handleMsgFromUnity(message). */
    public static void sendToNative(String message) {
        callBridge("handleMsgFromUnity", message);
    }

    /** A synchronous game-to-native call: UNBridge.handleMsgFromUnitySync(message). */
    public static String sendToNativeSync(String message) {
        Object result = callBridge("handleMsgFromUnitySync", message);
        return result == null ? null : result.toString();
    }

    /** A game-to-SDK call on the SDK's tunnel: GBridgeManager.handleMsgFromEngine("tunnel_unity", message). */
    public static void sendToSdk(String message) {
        callSdk("handleMsgFromEngine", message);
    }

    /** A synchronous game-to-SDK call: GBridgeManager.handleMsgFromEngineSync("tunnel_unity", message). */
    public static String sendToSdkSync(String message) {
        Object result = callSdk("handleMsgFromEngineSync", message);
        return result == null ? null : result.toString();
    }

    private static Object callBridge(String methodName, String message) {
        try {
            Class<?> bridge = Class.forName("com.bytedance.unbridge.UNBridge");
            Method method = bridge.getMethod(methodName, String.class);
            return method.invoke(null, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no native bridge to call", e);
        }
    }

    private static Object callSdk(String methodName, String message) {
        try {
            Class<?> bridge = Class.forName("com.bytedance.ttgame.framework.gbridge.GBridgeManager");
            Method method = bridge.getMethod(methodName, String.class, String.class);
            return method.invoke(null, "tunnel_unity", message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no SDK bridge to call", e);
        }
    }

    protected void addPhoneCallListener() {
    }

    public void destroy() {
        quit();
    }

    public boolean displayChanged(int id, Surface surface) {
        return true;
    }

    protected boolean isFinishing() {
        return currentActivity != null && currentActivity.isFinishing();
    }

    protected boolean isUaaLUseCase() {
        return false;
    }

    protected void kill() {
    }

    public void lowMemory() {
    }

    public void newIntent(Intent intent) {
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    protected void pauseJavaAndCallUnloadCallback() {
        pause();
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerUnloaded();
        }
    }

    public void quit() {
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerQuitted();
        }
    }

    public void resume() {
        paused = false;
    }

    public void unload() {
        pauseJavaAndCallUnloadCallback();
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
