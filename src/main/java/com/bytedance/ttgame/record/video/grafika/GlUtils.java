package com.bytedance.ttgame.record.video.grafika;

import android.opengl.EGL14;
import android.opengl.GLES20;

import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.nio.IntBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GL helpers of the capture renderers. Every call needs a current GL context.
 */
public final class GlUtils {
    private static final String TAG = "GlUtils";
    private static final Pattern GLES_VERSION = Pattern.compile("OpenGL ES (?:[A-Za-z-]+ )?(\\d+\\.\\d+)");

    private GlUtils() {
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            UlienLog.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Drops errors left by earlier GL calls, logging them under op.
     */
    public static void clearGlErrors(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            UlienLog.w(TAG, op + ": stale glError 0x" + Integer.toHexString(error));
        }
    }

    public static int getInteger(int pname, IntBuffer buffer) {
        buffer.clear();
        GLES20.glGetIntegerv(pname, buffer);
        return buffer.get(0);
    }

    public static int createTexture(IntBuffer buffer) {
        buffer.clear();
        GLES20.glGenTextures(1, buffer);
        return buffer.get(0);
    }

    public static int createFramebuffer(IntBuffer buffer) {
        buffer.clear();
        GLES20.glGenFramebuffers(1, buffer);
        return buffer.get(0);
    }

    public static int checkFramebufferStatus(int target) {
        return GLES20.glCheckFramebufferStatus(target);
    }

    /**
     * The framebuffer bound now, 0 for the default one.
     */
    public static int getFramebufferId() {
        return getInteger(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.allocate(1));
    }

    /**
     * "OpenGL ES 3.2 V@415.0" gives "3.2"; null when the string names no version.
     */
    public static String parseGlesVersion(String glVersion) {
        if (glVersion == null) {
            return null;
        }
        Matcher matcher = GLES_VERSION.matcher(glVersion);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * The GLES version of the current context as a number, e.g. 3.1; 0 when unknown.
     */
    public static float getGlVersion() {
        String version = parseGlesVersion(GLES20.glGetString(GLES20.GL_VERSION));
        try {
            return version == null ? 0f : Float.parseFloat(version);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int getEglClientVersion() {
        int[] value = new int[1];
        EGL14.eglQueryContext(EGL14.eglGetCurrentDisplay(), EGL14.eglGetCurrentContext(),
                EGL14.EGL_CONTEXT_CLIENT_VERSION, value, 0);
        return value[0];
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            UlienLog.e(TAG, "could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            UlienLog.e(TAG, "could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
