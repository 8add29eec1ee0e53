package com.bytedance.grecorder.graphics.opengl.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a texture (2D or external OES) with a model-view-projection and a texture matrix.
 */
public class Texture2dProgram {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final int textureTarget;
    private int programHandle;
    private int mvpMatrixLocation;
    private int texMatrixLocation;
    private int positionLocation;
    private int textureCoordLocation;

    public Texture2dProgram() {
        this(GLES20.GL_TEXTURE_2D);
    }

    /**
     * A target of 0 means GL_TEXTURE_2D.
     */
    public Texture2dProgram(int textureTarget) {
        this.textureTarget = textureTarget == 0 ? GLES20.GL_TEXTURE_2D : textureTarget;
        String fragment = this.textureTarget == GLES20.GL_TEXTURE_2D ? FRAGMENT_SHADER_2D : FRAGMENT_SHADER_EXT;
        programHandle = createProgram(VERTEX_SHADER, fragment);
        mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uTexMatrix");
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
    }

    public boolean isCreated() {
        return programHandle != 0;
    }

    public void release() {
        GLES20.glDeleteProgram(programHandle);
        programHandle = 0;
    }

    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, FloatBuffer texBuffer, float[] texMatrix, int textureId) {
        GLES20.glUseProgram(programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader;
        try {
            fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        } catch (RuntimeException e) {
            GLES20.glDeleteShader(vertexShader);
            throw e;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("could not link program: " + log);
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
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("could not compile shader " + type + ": " + log);
        }
        return shader;
    }
}
