package com.bytedance.grecorder.graphics.opengl.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport, turned by rotation quarter turns (2 turns the
 * engine's upside-down frame upright).
 */
public class FullFrameRect {
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private Texture2dProgram program;
    private final float[] mvpMatrix = new float[16];
    private final FloatBuffer vertexBuffer = toBuffer(VERTICES);
    private final FloatBuffer texBuffer = toBuffer(TEX_COORDS);
    private volatile boolean inUse = false;

    public FullFrameRect(Texture2dProgram program, int rotation) {
        this.program = program;
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.rotateM(mvpMatrix, 0, rotation * 90f, 0f, 0f, 1f);
    }

    /**
     * True once the program exists.
     */
    public boolean isReady() {
        return program != null && program.isCreated();
    }

    /**
     * True once a frame was drawn.
     */
    public boolean isInUse() {
        return inUse;
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        program.draw(mvpMatrix, vertexBuffer, texBuffer, texMatrix, textureId);
        inUse = true;
    }

    /**
     * With doEglCleanup the program is deleted, which needs its EGL context current; without, the
     * context is already gone and the program is only dropped.
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
        inUse = false;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
