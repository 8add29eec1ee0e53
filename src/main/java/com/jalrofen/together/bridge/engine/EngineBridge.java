/*
 * Delivers JSON messages to the module registered in BridgeTunnel under a type, choosing the
 * thread. initEngineHandler captures the calling thread's Looper once. dispatchCall then runs
 * invokeEngine directly when already on that thread or when no handler exists yet, and otherwise
 * posts it to that Looper.
 */
package com.jalrofen.together.bridge.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalrofen.together.bridge.tunnel.BridgeTunnel;

import org.json.JSONObject;

public class EngineBridge {

    private static volatile Handler engineHandler;
    private static volatile Looper engineLooper;

    public static void dispatchCall(final String type, final JSONObject msg) {

        if (Looper.myLooper() == engineLooper) {
            invokeEngine(type, msg);
        } else if (engineHandler == null) {
            invokeEngine(type, msg);
        } else {
            try {
                engineHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invokeEngine(type, msg);
                    }
                });
            } catch (Exception e) {
                BridgeLog.logException("callEngineBridge", e);
            }
        }
    }

    public static void initEngineHandler() {
        // Double-checked locking over volatile fields: the first call from a thread with a Looper
        // sets both fields, and a call from a thread without one changes nothing, so a later call
        // can try again.
        if (null == engineHandler) {
            synchronized (EngineBridge.class) {
                if (null == engineHandler) {
                    Looper looper = Looper.myLooper();
                    if (null != looper) {
                        engineHandler = new Handler(looper);
                        engineLooper = looper;
                        Log.d("GBridge", "construct sEngineMainHandler, threadId:" + Thread.currentThread().getId() + ", threadName:" + Thread.currentThread().getName());
                    }
                }
            }
        }
    }

    public static void invokeEngine(String type, JSONObject msg) {

        // 若不存在要调用Engine通道，直接返回
        if (null == BridgeTunnel.getModule(type)) {
            BridgeLog.logDebug("callEngineBridge, must set engine call");
            return;
        }
        // Any Throwable from callEngine, including one from a null msg, is logged rather than
        // thrown.
        try {
            BridgeTunnel.getModule(type).callEngine(msg.toString());
        } catch (Throwable e) {
            BridgeLog.logException("realCallEngineBridge", e);
        }
    }
}
