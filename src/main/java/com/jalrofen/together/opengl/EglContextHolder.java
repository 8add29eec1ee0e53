/*
 * Captures the EGL context that is current on the calling thread, and the config it was created
 * with, into public static fields for other code to read. One method uses the EGL10 API and the
 * other uses EGL14, and each fills its own pair of fields. The config is found in two steps: the
 * context's config id is queried, then eglChooseConfig is asked for a config with exactly that id.
 * Once a method has stored a context, later calls to it return early, so it must first run on a
 * thread where the wanted context is current.
 */
package com.jalrofen.together.opengl;

import android.opengl.EGL14;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglContextHolder {

    private static final String logTag = CommonUtil.addAppPrefix("EGL-UnityHolder");

    /** Unity 当前 EGLContext（EGL10 路径） */
    public static EGLContext egl10Context = EGL10.EGL_NO_CONTEXT;
    /** Unity 当前 EGLConfig（EGL10 路径） */
    public static EGLConfig egl10Config = null;
    /** Unity 当前 EGLContext（EGL14 路径） */
    public static android.opengl.EGLContext egl14Context = EGL14.EGL_NO_CONTEXT;
    /** Unity 当前 EGLConfig（EGL14 路径） */
    public static android.opengl.EGLConfig egl14Config = null;

    /**
     * Each failed step logs and returns, keeping whatever was stored so far; the config is written
     * only after both EGL queries succeed.
     */
    public static void recordEgl10Context() {
        if (egl10Context != EGL10.EGL_NO_CONTEXT) {
            HamletLogUtil.d(logTag, "recordEGL10Context skip, already set sUnityEGL10Context");
            return;
        }
        HamletLogUtil.d(logTag, "recordEGL10Context start");

        // EGLContext.getEGL() gives the EGL10 entry point, which is cast so the EGL10 query
        // methods can be called.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        egl10Context = egl.eglGetCurrentContext();
        if (egl10Context == EGL10.EGL_NO_CONTEXT) {
            HamletLogUtil.e(logTag, "recordEGL10Context, EGLContext not found");
            return;
        }
        HamletLogUtil.d(logTag, "recordEGL10Context:" + egl10Context);

        // 取当前 context 所用的 EGLConfig
        EGLDisplay display = egl.eglGetCurrentDisplay();
        if (display == EGL10.EGL_NO_DISPLAY) {
            HamletLogUtil.e(logTag, "recordEGL10Context, EGLDisplay not found");
            return;
        }
        // EGL returns the config id through this one-element array.
        int[] configId = new int[1];
        if (!egl.eglQueryContext(display, egl10Context, EGL10.EGL_CONFIG_ID, configId)) {
            HamletLogUtil.e(logTag, "recordEGL10Context, query EGLConfig id failed");
            return;
        }
        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // The attribute list matches on the config id alone and is closed by EGL_NONE, so the
        // search targets the context's own config rather than any compatible one.
        int[] attribs = {EGL10.EGL_CONFIG_ID, configId[0], EGL10.EGL_NONE};
        if (!egl.eglChooseConfig(display, attribs, configs, 1, numConfigs)) {
            HamletLogUtil.e(logTag, "recordEGL10Context, get EGLConfig failed");
            return;
        }
        egl10Config = configs[0];
        HamletLogUtil.d(logTag, "recordEGL10Context, EGLConfig:" + egl10Config);
    }

    public static void recordEgl14Context() {
        if (egl14Context != EGL14.EGL_NO_CONTEXT) {
            HamletLogUtil.d(logTag, "recordEGL14Context skip, already set sUnityEGLContext");
            return;
        }
        HamletLogUtil.d(logTag, "recordEGL14Context start");

        // Same steps as the EGL10 path, with the android.opengl types and the extra offset
        // arguments that EGL14 takes.
        egl14Context = EGL14.eglGetCurrentContext();
        if (egl14Context == EGL14.EGL_NO_CONTEXT) {
            HamletLogUtil.e(logTag, "recordEGL14Context, EGLContext not found");
            return;
        }
        HamletLogUtil.d(logTag, "recordEGL14Context:" + egl14Context);

        // 取当前 context 所用的 EGLConfig
        android.opengl.EGLDisplay display = EGL14.eglGetCurrentDisplay();
        if (display == EGL14.EGL_NO_DISPLAY) {
            HamletLogUtil.e(logTag, "recordEGL14Context, EGLDisplay not found");
            return;
        }
        int[] configId = new int[1];
        // The trailing 0 is the offset in configId where the id is written.
        if (!EGL14.eglQueryContext(display, egl14Context, EGL14.EGL_CONFIG_ID, configId, 0)) {
            HamletLogUtil.e(logTag, "recordEGL14Context, query EGLConfig id failed");
            return;
        }
        int[] numConfigs = new int[1];
        android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
        int[] attribs = {EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE};
        // The zero arguments are the array offsets; at most one config is requested.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, numConfigs, 0)) {
            HamletLogUtil.e(logTag, "recordEGL14Context, get EGLConfig failed");
            return;
        }
        egl14Config = configs[0];
        HamletLogUtil.d(logTag, "recordEGL14Context, EGLConfig:" + egl14Config);
    }

}
