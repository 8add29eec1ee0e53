/*
 * Builds the attribute array passed to eglChooseConfig, defaulting to an 8-bit RGBA,
 * window-capable OpenGL ES 2 config. The setters return the builder for chaining. toAttribList
 * fills a reserved attribute pair with EGL_RECORDABLE_ANDROID when the client version is below 3.
 */
package com.bytedance.game.geditor.egl;

import android.opengl.EGL14;
import android.opengl.EGLExt;

import java.util.Arrays;

public class EglConfigBuilder {
    private int clientVersion = 2;
    private int surfaceType = EGL14.EGL_WINDOW_BIT;
    private int redSize = 8;
    private int greenSize = 8;
    private int blueSize = 8;
    private int alphaSize = 8;
    private int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
    /**
     * Read only through isRecordable, which EglHelper.chooseConfig uses to decide whether to store
     * the chosen config. It is never written into the attribute list.
     */
    private boolean depthSize = false;

    public EglConfigBuilder setRecordable(boolean depthSize) {
        this.depthSize = depthSize;
        return this;
    }
    public int[] toAttribList() {
        int[] attribList = new int[]{
                EGL14.EGL_SURFACE_TYPE, surfaceType,

                EGL14.EGL_RED_SIZE, redSize,
                EGL14.EGL_GREEN_SIZE, greenSize,
                EGL14.EGL_BLUE_SIZE, blueSize,
                EGL14.EGL_ALPHA_SIZE, alphaSize,

                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        // Indices 12 and 13 are the EGL_NONE, 0 placeholder pair. With the default clientVersion 2
        // they become EGL_RECORDABLE_ANDROID, 1. For 3 or higher they stay EGL_NONE, which ends
        // the list at index 12.
        if (clientVersion < 3) {
            // 用预留位置追加 EGL_RECORDABLE_ANDROID
            attribList[12] = EGLExt.EGL_RECORDABLE_ANDROID;
            attribList[13] = 1;
        }
        return attribList;
    }

    public EglConfigBuilder setSurfaceType(int surfaceType) {
        this.surfaceType = surfaceType;
        return this;
    }

    public EglConfigBuilder setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    @Override
    public String toString() {
        return Arrays.toString(toAttribList());
    }

    public boolean isRecordable() {
        return depthSize;
    }
}
