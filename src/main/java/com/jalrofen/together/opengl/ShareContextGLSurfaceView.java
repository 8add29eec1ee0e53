package com.jalrofen.together.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.function.IntSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView whose context shares objects with another EGL context (the engine's), so that a
 * texture rendered there can be drawn here. It draws the texture given by setTextureId over the
 * whole view, once per requestRender.
 */
public class ShareContextGLSurfaceView extends GLSurfaceView {

    private static final String logTag = CommonUtil.addAppPrefix("ShareContextGLSurfaceView");
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;attribute vec2 aTexCoord;"
            + "varying vec2 vTexCoord;void main(){gl_Position=aPosition;vTexCoord=aTexCoord;}";
    private static final String FRAGMENT_SHADER = "precision mediump float;uniform sampler2D uTexture;"
            + "varying vec2 vTexCoord;void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";
    /** x, y, u, v of a strip covering the view; v is flipped because GL textures start at the bottom. */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    private EGLContext sharedContext = EGL10.EGL_NO_CONTEXT;
    private volatile int textureId;

    public ShareContextGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public ShareContextGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
        setEGLContextFactory(new EGLContextFactory() {
            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
                int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
                return egl.eglCreateContext(display, eglConfig, sharedContext, attributes);
            }

            @Override
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
                egl.eglDestroyContext(display, context);
            }
        });
    }

    /** Must be called before initRenderer; the context is created when the surface is. */
    public void setSharedGLContext(EGLContext context) {
        sharedContext = context;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /** Sets the renderer; frames are drawn only when requestRender is called. */
    public void initRenderer() {
        setRenderer(new TextureRenderer(() -> textureId));
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Draws the texture that textureId gives over the whole viewport; also used by ShareContextGLTextureView. */
    static class TextureRenderer implements Renderer {
        private final IntSupplier textureId;
        private int program;
        private FloatBuffer quad;

        TextureRenderer(IntSupplier textureId) {
            this.textureId = textureId;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quad.put(QUAD).position(0);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            int textureId = this.textureId.getAsInt();
            if (textureId == 0) {
                HamletLogUtil.d(logTag, "no texture to draw");
                return;
            }
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            quad.position(0);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(position);
            quad.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
