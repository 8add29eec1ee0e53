/*
 * Loads the native render library and passes render-thread calls and texture ids on to one
 * listener held in a static field, logging each call. Registering a listener replaces the previous
 * one. When no listener is set, calls are only logged.
 */
package com.jalrofen.together.render;

import android.util.Log;

public class RenderJNIBridge {

    private static final String TAG = "hamlet:RenderJNIBridge";

    private static RenderEventListener eventListener;

    public static void loadSo() {
        System.loadLibrary("hamlet_render_plugin");
    }


    public static void setRenderEventListener(RenderEventListener eventListener) {
        RenderJNIBridge.eventListener = eventListener;
    }


    public static void renderThreadRareCall() {
        Log.d(TAG, "renderThreadRareCall");
        // The field is read once so that the null check and the call use the same listener, even
        // if setRenderEventListener runs in between.
        RenderEventListener listener = eventListener;
        if (null != listener) {
            listener.onRenderThreadRareCall();
        }
    }

    public static void receiveTextureId(int id) {
        Log.d(TAG, "receiveTextureId:" + id);
        RenderEventListener listener = eventListener;
        if (null != listener) {
            listener.onReceiveTextureId(id);
        }
    }
}
