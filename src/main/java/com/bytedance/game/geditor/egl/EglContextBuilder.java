/*
 * Collects the client version and a primary flag for context creation. EglHelper.createContext
 * reads both, and keeps the created context as its own only when primary is set.
 */
package com.bytedance.game.geditor.egl;

import android.opengl.EGL14;

public class EglContextBuilder {
    private boolean primary;

    private int clientVersion = 2;

    public EglContextBuilder setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    /**
     * Produces {EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL_NONE}, so the default builder
     * requests version 2.
     */
    int[] toAttribList() {
        int[] attribList = new int[]{
               EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion,
               EGL14.EGL_NONE
        };
        return attribList;
    }


    public EglContextBuilder setPrimary(boolean primary) {
        this.primary = primary;
        return this;
    }

    public boolean isPrimary() {
        return primary;
    }
}
