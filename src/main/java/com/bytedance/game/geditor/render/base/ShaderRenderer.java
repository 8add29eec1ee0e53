/*
 * Base for nodes that draw one textured quad with a GL program. Shader sources come from the
 * constructor or the setters, and init compiles them only when both are set. Each drawFrame binds
 * the program, runs any queued tasks, uploads the matrices, color and optional size and texel
 * uniforms, binds the texture on unit 0, and draws a four-vertex triangle strip from direct float
 * buffers. Subclasses change the texture target through bindTexture and can react through
 * onSizeChanged and onDestroy.
 */
package com.bytedance.game.geditor.render.base;

import android.opengl.GLES20;

import com.bytedance.game.geditor.egl.GlUtils;
import com.bytedance.game.geditor.egl.MatrixUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import static android.opengl.GLES20.*;

public abstract class ShaderRenderer extends BaseRenderNode {

    private String vertexSource;
    private String fragmentSource;

    protected int program;
    protected int vertexShader;
    protected int fragmentShader;

    // 顶点坐标
    protected int vertexCoordLocation;
    // 纹理坐标
    protected int textureCoordLocation;
    // 顶点矩阵
    protected int vertexMatrixLocation;
    // 纹理矩阵
    protected int textureMatrixLocation;
    protected int textureLocation;
    // 纹理混色
    protected int textureColorLocation;
    // width, height uniform值
    private int widthLocation;
    private int heightLocation;

    // 默认4个顶点
    protected FloatBuffer vertexBuffer;
    // 默认4个顶点对应的二维纹理坐标
    protected FloatBuffer textureBuffer;

    // 顶点矩阵
    private float[] vertexMatrix = MatrixUtils.identityMatrix();
    // 顶点坐标
    private float[] vertexCoords = MatrixUtils.defaultVertexCoords();
    // 纹理矩阵
    private float[] textureMatrix = MatrixUtils.identityMatrix();
    // 纹理混色
    private float[] textureColor = new float[]{0, 0, 0, 1};

    // texel偏移
    private boolean texelOffsetEnabled = false;
    // width, height 变化
    private boolean sizeUniformsEnabled = false;

    // texel偏移值
    private float texelWidthOffset;
    private float texelHeightOffset;

    /**
     * Drained in FIFO order by useProgram, so each task runs on the GL thread with this program
     * bound.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    // texel偏移对应的uniform值
    private int texelWidthLocation;
    private int texelHeightLocation;

    protected ShaderRenderer(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        // Allocates the buffers before any setter can write to them.
        initBuffers();
    }

    /**
     * The buffer holds 8 floats, so the array must have at most 8 values or put throws. clear
     * resets position and limit, and position(0) lets GL read from the first vertex.
     */
    public void setVertexCoords(float[] vertexCoords) {
        this.vertexCoords = vertexCoords;
        ((Buffer) this.vertexBuffer).clear();
        this.vertexBuffer.put(vertexCoords);
        ((Buffer) this.vertexBuffer).position(0);
    }

    public void setTextureCoords(float[] textureCoords) {
        ((Buffer) this.textureBuffer).clear();
        this.textureBuffer.put(textureCoords);
        ((Buffer) this.textureBuffer).position(0);
    }

    /**
     * The array is stored by reference, so later edits to it reach the next setUniforms.
     */
    public void setVertexMatrix(float[] matrix) {
        this.vertexMatrix = matrix;
    }

    public void setTextureMatrix(float[] matrix) {
        this.textureMatrix = matrix;
    }

    protected void initBuffers() {
        // 4 vertices × 2 floats × 4 bytes = 32 bytes, in native byte order as GL reads it.
        ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 2 * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        this.vertexBuffer.put(vertexCoords);
        ((Buffer) this.vertexBuffer).position(0);
        ByteBuffer tbb = ByteBuffer.allocateDirect(4 * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        this.textureBuffer = tbb.asFloatBuffer();
        this.textureBuffer.put(MatrixUtils.defaultTextureCoords());
        ((Buffer) this.textureBuffer).position(0);
    }

    public float[] getVertexCoords() {
        return vertexCoords;
    }

    /**
     * Returns the live array, so callers can fill it in place, as VideoLayer does with the
     * SurfaceTexture transform.
     */
    public float[] getTextureMatrix() {
        return this.textureMatrix;
    }

    protected void compileProgram() {
        vertexShader = GlUtils.loadVertexShader(vertexSource);
        fragmentShader = GlUtils.loadFragmentShader(fragmentSource);
        program = GlUtils.linkProgram(vertexShader, fragmentShader);
        vertexCoordLocation = glGetAttribLocation(program, "aVertexCo");
        textureCoordLocation = glGetAttribLocation(program, "aTextureCo");
        vertexMatrixLocation = glGetUniformLocation(program, "uVertexMatrix");
        textureMatrixLocation = glGetUniformLocation(program, "uTextureMatrix");
        textureLocation = glGetUniformLocation(program, "uTexture");
        textureColorLocation = glGetUniformLocation(program, "uTextureColor");
        // Optional uniforms are looked up only here, so their enable flags must be set before
        // init.
        if (sizeUniformsEnabled) {
            widthLocation = glGetUniformLocation(program, "uWidth");
            heightLocation = glGetUniformLocation(program, "uHeight");
        }
        if (texelOffsetEnabled) {
            texelWidthLocation = glGetUniformLocation(program, "texelWidthOffset");
            texelHeightLocation = glGetUniformLocation(program, "texelHeightOffset");
        }
    }

    protected void runPendingTasks() {
        while (!pendingTasks.isEmpty()) {
            pendingTasks.removeFirst().run();
        }
    }

    protected void useProgram() {
        glUseProgram(program);
        runPendingTasks();
    }

    protected void setUniforms() {
        glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);
        glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);
        glUniform4fv(textureColorLocation, 1, textureColor, 0);
        if (sizeUniformsEnabled) {
            // Passes the frame size from setFrameSize, not the node's own size.
            glUniform1f(widthLocation, frameWidth);
            glUniform1f(heightLocation, frameHeight);
        }
        if (texelOffsetEnabled) {
            glUniform1f(texelWidthLocation, texelWidthOffset);
            glUniform1f(texelHeightLocation, texelHeightOffset);
        }
    }

    protected void drawQuad(long presentationTimeUS) {
        // Stride 0 means tightly packed pairs of floats.
        glEnableVertexAttribArray(vertexCoordLocation);
        glVertexAttribPointer(vertexCoordLocation, 2, GL_FLOAT, false, 0, vertexBuffer);
        glEnableVertexAttribArray(textureCoordLocation);
        glVertexAttribPointer(textureCoordLocation, 2, GL_FLOAT, false, 0, textureBuffer);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        // 顶点
        glDisableVertexAttribArray(vertexCoordLocation);
        // 纹理
        glDisableVertexAttribArray(textureCoordLocation);
    }

    protected void onSizeChanged(int width, int height) {
    }

    protected void onDestroy() {
    }

    public void setVertexSource(String vertexSource) {
        this.vertexSource = vertexSource;
    }

    public void setFragmentSource(String fragmentSource) {
        this.fragmentSource = fragmentSource;
    }

    public void enableTexelOffset(boolean enable) {
        this.texelOffsetEnabled = enable;
    }

    public void setTexelOffset(float texelWidth, float texelHeight) {
        this.texelWidthOffset = texelWidth;
        this.texelHeightOffset = texelHeight;
    }

    @Override
    public void drawFrame(long pts) {
        super.drawFrame(pts);
        useProgram();
        setUniforms();
        bindTexture(textureId);
        drawQuad(pts);
    }

    @Override
    public final void init() {
        super.init();
        if (vertexSource == null || fragmentSource == null) {
            return;
        }
        compileProgram();
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        onSizeChanged(width, height);
    }

    @Override
    public void release() {
        super.release();
        // Also deletes the texture last passed to setTextureId, so that texture is released with
        // this renderer.
        glDeleteProgram(program);
        glDeleteShader(vertexShader);
        glDeleteShader(fragmentShader);
        if (textureId != -1) {
            GlUtils.deleteTexture(textureId);
            textureId = -1;
        }
        onDestroy();
    }

    public void setTextureColor(float[] rgba) {
        this.textureColor = rgba;
    }

    /**
     * Uses texture unit 0 and points the sampler uniform at it.
     */
    protected void bindTexture(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(textureLocation, 0);
    }
}
