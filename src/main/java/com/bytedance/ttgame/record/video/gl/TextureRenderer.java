/*
 * Draws a texture-backed frame as a quad on the current EGL surface. It can convert linear color
 * to gamma space, flip and rotate the image, and count all-zero output pixels with GLES 3.1 atomic
 * counters to detect empty frames. The constructor builds vertex, texture-coordinate and index
 * data, and compiles the program only if an EGL context is current; otherwise onSurfaceCreated
 * compiles it. drawFrame sets up per-context state once, then each frame binds the texture, refits
 * the quad on a size change, rebuilds the matrix on a rotation change, draws, and reads the
 * counters back. As a GLSurfaceView renderer, it sends a bitmap from setBitmap through the same
 * drawFrame path.
 */
package com.bytedance.ttgame.record.video.gl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES30;
import android.opengl.GLES31;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;

import com.bytedance.gamerecord.ulien.utils.EventFactory;
import com.bytedance.gamerecord.ulien.utils.EventRecord;
import com.bytedance.gamerecord.ulien.utils.MetricEvent;
import com.bytedance.ttgame.record.video.SettingsManager;
import com.bytedance.ttgame.record.video.grafika.GlUtils;
import com.bytedance.ttgame.record.video.utils.UlienLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TextureRenderer implements GLSurfaceView.Renderer, FrameRenderingProgram {
    private static final String TAG = "TextureRenderingProgram";

    /**
     * Quad corners in clip space, three floats each, ordered top-left, bottom-left, bottom-right,
     * top-right; computeVertexCoords writes the same layout when it resizes the quad.
     */
    private static final float[] VERTEX_COORDS =
            { -1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f };
    /**
     * One (s, t) pair per corner above; the top corners take t = 0, so the texture's first row
     * lands at the top of the quad.
     */
    private static final float[] TEX_COORDS =
            { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f };

    /**
     * Indices into the four corners forming triangles 0-1-2 and 0-2-3, which together cover the
     * quad; setupDrawState uploads them once into the element buffer.
     */
    private static final short[] DRAW_ORDER = { 0, 1, 2, 0, 2, 3 };

    /**
     * Static and mutable, so they apply to every instance: with the first off, size changes never
     * refit the quad, and with the second off, rotation changes never rebuild the matrix.
     */
    private static boolean ENABLE_VERTEX_UPDATE = true;
    private static boolean ENABLE_MATRIX_UPDATE = true;
    /**
     * Places each corner by multiplying it with the matrix uniform, which holds flips and
     * rotation. createProgram rewrites the version line to 310 es when pairing it with a counter
     * shader, since both stages of one program must share a GLSL version.
     */
    private static final String VERTEX_SHADER = ""
            + "#version 300 es\n"
            + "in vec4 a_position;\n"
            + "in vec2 a_texCoords;\n"
            + "uniform mat4 matrix;\n"
            + "out vec2 v_texCoords;\n"
            + "void main() {\n"
            + "   gl_Position = matrix * a_position;\n"
            + "   v_texCoords = a_texCoords;\n"
            + "}";

    private static final String FRAGMENT_SHADER = ""
            + "#version 300 es \n"
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "in vec2 v_texCoords;\n"
            + "out vec4 FragColor;\n"
            + "void main() { \n"
            + "   FragColor = texture(u_Texture, v_texCoords);\n"
            + "}";

    /**
     * Samples like FRAGMENT_SHADER and adds two atomic counters at binding 0, offsets 0 and 4,
     * matching the two-int counterBuffer. exec_counter counts every shaded fragment; zero_counter
     * counts only fragments whose RGBA, alpha included, is exactly zero.
     */
    private static final String FRAGMENT_SHADER_COUNTER = ""
            + "#version 310 es \n"
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "layout (binding = 0, offset=0) uniform atomic_uint zero_counter;\n"
            + "layout (binding = 0, offset=4) uniform atomic_uint exec_counter;\n"
            + "in vec2 v_texCoords;\n"
            + "out vec4 FragColor;\n"
            + "void main() { \n"
            + "   FragColor = texture(u_Texture, v_texCoords);\n"
            + "   if(all(equal(FragColor, vec4(0)))) {\n"
            + "       atomicCounterIncrement(zero_counter);\n"
            + "   }\n"
            + "   atomicCounterIncrement(exec_counter);\n"
            + "}";

    /**
     * Converts red, green and blue per channel, leaving alpha as sampled. Values at or below 0
     * become 0, values up to 0.0031308 are scaled by 12.92, values below 1 use 1.055·v^(1/2.4) −
     * 0.055, and values of 1 or more use v^(1/2.2). For example, 0.5 gives 1.055·0.749 − 0.055 ≈
     * 0.735.
     */
    private static final String FRAGMENT_SHADER_GAMMA = ""
            + "#version 300 es \n"
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "in vec2 v_texCoords;\n"
            + "out vec4 FragColor;\n"
            + "void linearToGammaSpaceExact(inout float value);\n"
            + "void main() { \n"
            + "   FragColor = texture(u_Texture, v_texCoords);\n"
            + "   linearToGammaSpaceExact(FragColor.r);\n"
            + "   linearToGammaSpaceExact(FragColor.g);\n"
            + "   linearToGammaSpaceExact(FragColor.b);\n"
            + "}\n"
            + "void linearToGammaSpaceExact(inout float value) {\n"
            + "   if (value <= 0.0) {\n"
            + "       value = 0.0;\n"
            + "   } else if (value <= 0.0031308F) {\n"
            + "       value = 12.92 * value;\n"
            + "   } else if (value < 1.0) {\n"
            + "       value = 1.055 * pow(value, 0.4166667) - 0.055;\n"
            + "   } else {\n"
            + "       value = pow(value, 0.45454545);\n"
            + "   }\n"
            + "}\n";

    /**
     * The conversion of FRAGMENT_SHADER_GAMMA followed by the counters of FRAGMENT_SHADER_COUNTER,
     * so the zero test sees the converted color.
     */
    private static final String FRAGMENT_SHADER_GAMMA_COUNTER = ""
            + "#version 310 es \n"
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "layout (binding = 0, offset=0) uniform atomic_uint zero_counter;\n"
            + "layout (binding = 0, offset=4) uniform atomic_uint exec_counter;\n"
            + "in vec2 v_texCoords;\n"
            + "out vec4 FragColor;\n"
            + "void linearToGammaSpaceExact(inout float value);\n"
            + "void main() { \n"
            + "   FragColor = texture(u_Texture, v_texCoords);\n"
            + "   linearToGammaSpaceExact(FragColor.r);\n"
            + "   linearToGammaSpaceExact(FragColor.g);\n"
            + "   linearToGammaSpaceExact(FragColor.b);\n"
            + "   if(all(equal(FragColor, vec4(0)))) {\n"
            + "       atomicCounterIncrement(zero_counter);\n"
            + "   }\n"
            + "   atomicCounterIncrement(exec_counter);\n"
            + "}\n"
            + "void linearToGammaSpaceExact(inout float value) {\n"
            + "   if (value <= 0.0) {\n"
            + "       value = 0.0;\n"
            + "   } else if (value <= 0.0031308F) {\n"
            + "       value = 12.92 * value;\n"
            + "   } else if (value < 1.0) {\n"
            + "       value = 1.055 * pow(value, 0.4166667) - 0.055;\n"
            + "   } else {\n"
            + "       value = pow(value, 0.45454545);\n"
            + "   }\n"
            + "}\n";

    /**
     * Variant chosen by SettingsManager.enableLinearSpaceFragmentShaderV2. It applies
     * 1.055·c^(1/2.4) − 0.055 to all of RGB at once, with no linear segment near zero and no
     * separate branch at 1 or above, clamping to 0 before and after. A channel of 0 gives −0.055,
     * which is clamped back to 0.
     */
    private static final String FRAGMENT_SHADER_SRGB = ""
            + "#version 300 es \n"
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "in vec2 v_texCoords;\n"
            + "out vec4 FragColor;\n"
            + "void main() {\n"
            + "   FragColor = texture(u_Texture, v_texCoords);\n"
            + "   FragColor.rgb = max(FragColor.rgb, vec3(0, 0, 0));\n"
            + "   FragColor.rgb = max(1.055 * pow(FragColor.rgb, vec3(0.416666667,0.416666667,0.416666667)) - vec3(0.055, 0.055, 0.055), vec3(0, 0, 0));\n"
            + "}\n";

    /**
     * The conversion of FRAGMENT_SHADER_SRGB followed by the same two atomic counters.
     */
    private static final String FRAGMENT_SHADER_SRGB_COUNTER = ""
            + "#version 310 es \n"
            + "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "layout (binding = 0, offset=0) uniform atomic_uint zero_counter;\n"
            + "layout (binding = 0, offset=4) uniform atomic_uint exec_counter;\n"
            + "in vec2 v_texCoords;\n"
            + "out vec4 FragColor;\n"
            + "void main() {\n"
            + "   FragColor = texture(u_Texture, v_texCoords);\n"
            + "   FragColor.rgb = max(FragColor.rgb, vec3(0, 0, 0));\n"
            + "   FragColor.rgb = max(1.055 * pow(FragColor.rgb, vec3(0.416666667,0.416666667,0.416666667)) - vec3(0.055, 0.055, 0.055), vec3(0, 0, 0));\n"
            + "   if(all(equal(FragColor, vec4(0)))) {\n"
            + "       atomicCounterIncrement(zero_counter);\n"
            + "   }\n"
            + "   atomicCounterIncrement(exec_counter);\n"
            + "}\n";

    /**
     * Bits of the flags argument: FLAG_GAMMA selects a gamma shader, FLAG_FLIP_X and FLAG_FLIP_Y
     * negate the matrix's x and y scale, and FLAG_EFT requests the empty-frame counters, honored
     * only on OpenGL ES 3.1 or later.
     */
    public static final int FLAG_ALT_ORIENT = 0x01;
    public static final int FLAG_GAMMA = 0x02;
    public static final int FLAG_FLIP_X = 0x04;
    public static final int FLAG_FLIP_Y = 0x08;
    public static final int FLAG_EFT = 0x20;

    private int flags;
    /**
     * Reference size whose aspect ratio computeVertexCoords treats as full-quad; onDrawFrame
     * resets it to the bitmap size on every frame.
     */
    private int initWidth;
    private int initHeight;
    /**
     * Read by the constructor alone to build the first matrix.
     */
    private int initRotation;

    /**
     * Direct buffers passed to glVertexAttribPointer as client-side arrays; computeVertexCoords
     * rewrites vertexBuffer in place, always with twelve floats.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer drawOrderBuffer;

    private Bitmap bitmap;
    private int textureId;
    private float[] transformMatrix = new float[16];
    private int programId = 0;
    /**
     * GL buffer handles created once per context in setupDrawState.
     */
    private int elementBufferId;
    private int atomicCounterBufferId;
    /**
     * Size and rotation of the previous frame, compared with each new frame so vertices and matrix
     * change only on a difference. lastRotation starts at 0, so a first frame with rotation 0
     * keeps the matrix built from the constructor's rotation.
     */
    private int lastFrameWidth;
    private int lastFrameHeight;
    private int lastRotation;
    /**
     * True only while the counter shaders are in use; createProgram clears it when it falls back
     * to plain shaders.
     */
    private boolean useAtomicCounter = false;
    private boolean initialized = false;
    /**
     * Two native-order ints, zero count then exec count, written to the GPU before each draw to
     * clear the counters. Its limit of 2 gives the 8-byte size used for the GL buffer.
     */
    private IntBuffer counterBuffer = ByteBuffer.allocateDirect(Integer.BYTES * 2).order(ByteOrder.nativeOrder()).asIntBuffer();
    /**
     * Length, and start time in milliseconds, of the current run of consecutive empty frames; a
     * start time of 0 means no run is in progress.
     */
    private long emptyFrameHitCount = 0;
    private long emptyFrameHitStartTime = 0;
    /**
     * Set once a run meets a threshold and never cleared. reportedHitCount and
     * emptyFrameHitDuration hold the values of the latest frame that met a threshold, read by
     * reportEmptyFrameTest.
     */
    private boolean emptyFrameHit = false;
    private long reportedHitCount = 0;
    private long emptyFrameHitDuration = 0;
    private String vertexShaderSource;
    private String fragmentShaderSource;

    /**
     * Without a current EGL context, programId stays 0 and drawFrame returns early until
     * onSurfaceCreated compiles the program.
     */
    TextureRenderer(int flags, int width, int height, int rotation) {
        this.flags = flags;
        this.initWidth = width;
        this.initHeight = height;
        this.initRotation = rotation;

        vertexBuffer = createFloatBuffer(VERTEX_COORDS);
        texCoordBuffer = createFloatBuffer(TEX_COORDS);

        // Native order lets GL read the indices directly; the position goes back to 0 so
        // glBufferData uploads from the first index.
        drawOrderBuffer = ByteBuffer.allocateDirect(DRAW_ORDER.length * Short.BYTES).order(ByteOrder.nativeOrder()).asShortBuffer();
        drawOrderBuffer.put(DRAW_ORDER).position(0);

        updateRotationMatrix(initRotation);

        if(EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT) {
            createProgram();
        } else{
            UlienLog.d(TAG, "skips compile program, no egl context.");
        }
    }

    public static TextureRenderer create(int flags, int width, int height, int rotation) {
        return new TextureRenderer(flags, width, height, rotation);
    }

    /**
     * Acts only when the frame size differs from the last one; computeVertexCoords returns null
     * when the aspect ratio moved by 10% or less, leaving the previous quad in place. The stored
     * size is updated either way, so the next comparison uses the newest size, not the one the
     * quad was fitted to.
     */
    private void uploadVertices(TextureFrame frame) {
        if(ENABLE_VERTEX_UPDATE) {
            if(frame.width != lastFrameWidth || frame.height != lastFrameHeight) {
                int width = frame.width, height = frame.height;
                FloatBuffer buffer = computeVertexCoords(width, height);
                if(buffer != null) {
                    // Re-points the position attribute at the refilled buffer and rebinds the
                    // frame's texture.
                    int positionLocation = GLES30.glGetAttribLocation(programId, "a_position");
                    GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, buffer);
                    GLES30.glEnableVertexAttribArray(positionLocation);
                    bindTexture(frame);
                }
                lastFrameWidth = width;
                lastFrameHeight = height;
            }
        }
    }

    /**
     * Rebuilds and uploads the flip-and-rotation matrix only when the frame's rotation changes;
     * the upload reaches the program made current in setupDrawState.
     */
    private void updateMatrix(TextureFrame frame) {
        if(ENABLE_MATRIX_UPDATE) {
            int rotation = frame.rotation;
            if (rotation != lastRotation) {
                updateRotationMatrix(rotation);
                int matrixLocation = GLES30.glGetUniformLocation(programId, "matrix");
                GLES30.glUniformMatrix4fv(matrixLocation, 1, false, transformMatrix, 0);
                lastRotation = rotation;
            }
        }
    }

    /**
     * Runs every frame, since each frame may carry a different texture id; the sampler reads unit
     * 0.
     */
    private void bindTexture(TextureFrame frame) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, frame.textureId);
        int samplerLocation = GLES30.glGetUniformLocation(programId, "u_Texture");
        GLES30.glUniform1i(samplerLocation, 0);
    }

    @Override
    public boolean checkProgram() {
        return programId != 0;
    }

    /**
     * The order matters: setupDrawState runs first to make the program current and seed the last
     * frame size, so the first uploadVertices sees no change and the uniform calls reach this
     * program.
     */
    @Override
    public void drawFrame(Frame frame) {
        if(!(frame instanceof TextureFrame)) {
            return;
        }
        if(programId == 0) {
            UlienLog.w(TAG, "not create program object.");
            return;
        }

        TextureFrame textureFrame = (TextureFrame) frame;
        setupDrawState(textureFrame);

        bindTexture(textureFrame);

        uploadVertices(textureFrame);

        updateMatrix(textureFrame);

        // With skipEncoderGlClear set, pixels outside a shrunken quad keep whatever the surface
        // held before.
        if(!SettingsManager.skipEncoderGlClear) {
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        }

        // GLES31 exists only from API 21, so the counter path is skipped on older releases.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(useAtomicCounter) {
                GLES31.glBindBuffer(GLES31.GL_ATOMIC_COUNTER_BUFFER, atomicCounterBufferId);
                // Zeroes both counters before the draw, so the readback covers this frame alone.
                counterBuffer.put(0).put(0).position(0);
                GLES31.glBufferSubData(GLES31.GL_ATOMIC_COUNTER_BUFFER, 0, counterBuffer.limit() * Integer.BYTES, counterBuffer);
            }
        }

        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, elementBufferId);
        // Draws six indices from the bound element buffer, starting at byte offset 0.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, DRAW_ORDER.length, GLES30.GL_UNSIGNED_SHORT, 0);


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(useAtomicCounter) {
                GLES31.glBindBuffer(GLES31.GL_ATOMIC_COUNTER_BUFFER, atomicCounterBufferId);
                // Mapping without the unsynchronized bit waits for the draw's counter writes. The
                // mapped bytes are read in native order as zero count then exec count, and the
                // buffer is unmapped before checkEmptyFrame runs.
                IntBuffer buffer = ((ByteBuffer) GLES31.glMapBufferRange(GLES31.GL_ATOMIC_COUNTER_BUFFER, 0,
                        counterBuffer.limit() * Integer.BYTES, GLES30.GL_MAP_READ_BIT)).order(ByteOrder.nativeOrder()).asIntBuffer();
                int zeroCount = buffer.get(0);
                int execCount = buffer.get(1);
                GLES31.glUnmapBuffer(GLES31.GL_ATOMIC_COUNTER_BUFFER);
                checkEmptyFrame(zeroCount, execCount);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // textureId stays 0 until loadTexture has uploaded a bitmap, so nothing is drawn before
        // that. The init size is set to the bitmap's, so the quad stays full-size at rotation 0.
        if (textureId != 0) {
            setInitSize(bitmap.getWidth(), bitmap.getHeight());
            TextureFrame frame = TextureFrame.obtain(textureId, bitmap.getWidth(), bitmap.getHeight(), 0, 0L);
            drawFrame(frame);
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Maps clip space onto the whole surface; the quad's letterboxing is done in vertex
        // coordinates, not here.
        GLES30.glViewport(0, 0, width, height);
        Log.d(TAG, "onSurfaceChanged, width=" + width + ", height=" + height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context holds none of the earlier program or buffer objects.
        programId = 0;
        // Cleared so the next drawFrame reruns setupDrawState on this context.
        initialized = false;
        createProgram();
        // Does nothing if the bitmap is null or recycled.
        loadTexture(bitmap);
    }

    @Override
    public void reportEmptyFrameTest() {
        // Reports whatever checkEmptyFrame has recorded; if no run ever met a threshold, the
        // result is false and the count and duration are 0.
        MetricEvent event = EventFactory.metricEvent("ulien_empty_frame_test");
        event.addCategory("use_eft", useAtomicCounter);
        event.addCategory("result", emptyFrameHit);
        event.addMetric("hit_count", reportedHitCount);
        event.addMetric("hit_duration", emptyFrameHitDuration);
        event.report();
    }

    @Override
    public void setInitRotation(int rotation) {
        // Stores the value only; later rotation changes arrive through each frame's rotation in
        // updateMatrix.
        this.initRotation = rotation;
    }

    @Override
    public void setInitSize(int width, int height) {
        this.initWidth = width;
        this.initHeight = height;
    }
    /**
     * Chooses among six shaders. With the gamma flag, the SRGB pair is used when the V2 setting is
     * on and the GAMMA pair otherwise; without it, the plain pair is used. The counter member of a
     * pair is taken when counters are enabled. Example: gamma on, V2 off, counters on gives
     * FRAGMENT_SHADER_GAMMA_COUNTER.
     */
    private String getFragmentShaderSource(boolean gammaFlag, boolean emptyFrameTestEnabled) {
        String fragmentShader = null;
        if(gammaFlag) {
            boolean useV2 = SettingsManager.enableLinearSpaceFragmentShaderV2;
            if(emptyFrameTestEnabled) {
                fragmentShader = (useV2 ? FRAGMENT_SHADER_SRGB_COUNTER : FRAGMENT_SHADER_GAMMA_COUNTER);
            } else {
                fragmentShader = (useV2 ? FRAGMENT_SHADER_SRGB : FRAGMENT_SHADER_GAMMA);
            }
        } else {
            fragmentShader = (emptyFrameTestEnabled ? FRAGMENT_SHADER_COUNTER : FRAGMENT_SHADER);
        }
        return fragmentShader;
    }

    /**
     * Starts from identity, negates element 0 (x scale) and element 5 (y scale) for the flip
     * flags, then post-multiplies a rotation about z by the given degrees, so each corner is
     * rotated first and flipped second. Example: flip Y with 90° moves (−1, 1) to (−1, −1), then
     * back to (−1, 1).
     */
    private void updateRotationMatrix(int rotation) {
        boolean flipX = (this.flags & FLAG_FLIP_X) == FLAG_FLIP_X;
        boolean flipY = (this.flags & FLAG_FLIP_Y) == FLAG_FLIP_Y;
        Matrix.setIdentityM(transformMatrix, 0);
        if(flipX) {
            transformMatrix[0] *= -1;
        }
        if(flipY) {
            transformMatrix[5] *= -1;
        }

        UlienLog.d(TAG, "rotate matrix: degrees = " + rotation);
        Matrix.rotateM(transformMatrix, 0, rotation, 0, 0, 1);
    }

    /**
     * Clamps the scale setting to [0, 1] and counts the frame as empty when at least that share of
     * shaded fragments were zero. Example: 1920×1080 shades 2,073,600 fragments, so with scale 0.9
     * the frame is empty at about 1,866,240 zero fragments. A scale of 0, or an exec count of 0,
     * makes every frame a hit.
     */
    private boolean  isEmptyFrameHit(int zeroCount, int execCount) {
        float percentage = SettingsManager.emptyFrameTestZeroPixelScale;
        if(percentage > 1.0f) {
            percentage = 1.0f;
        } else if(percentage < 0) {
            percentage = 0;
        }
        return zeroCount >= (execCount * percentage);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        // Allocate a direct ByteBuffer, using 4 bytes per float, and copy coords into it.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * Float.BYTES);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords).position(0);
        return fb;
    }

    /**
     * Counts consecutive hits, and any miss resets the run. A run triggers when its count reaches
     * emptyFrameTestHitCount or its age reaches emptyFrameTestHitDurationMs, and every triggering
     * frame overwrites the reported values. Example: with a hit count of 30 and a long duration,
     * the 30th consecutive hit sets emptyFrameHit and records 30.
     */
    private boolean checkEmptyFrame(int zeroCount, int execCount) {
        boolean hitFrame;
        if(hitFrame = isEmptyFrameHit(zeroCount, execCount)) {
            UlienLog.w(TAG, "check empty frame, hit!!!");
            ++emptyFrameHitCount;

            // Milliseconds from the monotonic clock, so elapsed time is unaffected by wall-clock
            // changes.
            long now = System.nanoTime() / 1000000;
            if(emptyFrameHitStartTime <= 0) {
                emptyFrameHitStartTime = now;
            }

            boolean reportEmptyFrame = false;

            if(emptyFrameHitCount >= SettingsManager.emptyFrameTestHitCount) {
                reportEmptyFrame = true;
            } else if(now - emptyFrameHitStartTime >= SettingsManager.emptyFrameTestHitDurationMs) {
                reportEmptyFrame = true;
            }

            if(reportEmptyFrame) {
                emptyFrameHit = true;
                reportedHitCount = emptyFrameHitCount;
                emptyFrameHitDuration = now - emptyFrameHitStartTime;
            }

            return reportEmptyFrame;
        } else {
            emptyFrameHitCount = 0;
            emptyFrameHitStartTime = 0;
        }
        return false;
    }

    /**
     * Does nothing while a program exists. It uses counter shaders only on GL 3.1+ with FLAG_EFT.
     * If linking yields 0 or less, it retries once with the plain shader and the unmodified vertex
     * source, then reports the outcome.
     */
    private void createProgram() {
        final float openGlVersion;
        if(programId == 0) {
            openGlVersion = GlUtils.getGlVersion();
            UlienLog.d(TAG, "OpenGL ES Version: " + openGlVersion);
            useAtomicCounter = (openGlVersion >= 3.1f && (flags & FLAG_EFT) == FLAG_EFT);

            EventRecord event = EventFactory.sdkEvent("createProgram");
            boolean gammaFlag = (flags & FLAG_GAMMA) == FLAG_GAMMA;

            fragmentShaderSource = getFragmentShaderSource(gammaFlag, useAtomicCounter);

            vertexShaderSource = VERTEX_SHADER;
            if(useAtomicCounter) {
                vertexShaderSource = vertexShaderSource.replace("#version 300 es", "#version 310 es");
            }

            programId = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource);
            if(programId <= 0) {
                useAtomicCounter = false;
                fragmentShaderSource = getFragmentShaderSource(gammaFlag, false);
                vertexShaderSource = VERTEX_SHADER;
                programId = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource);
            }

            UlienLog.i(TAG, "thread: " + Thread.currentThread().getName() + ", create program: " + programId);

            if(programId != 0) {
                GLES30.glBindAttribLocation(programId, 0, "a_position");
                GLES30.glBindAttribLocation(programId, 1, "a_texCoords");
            }

            // Reports -1 only when both attempts failed.
            event.addParam("result", programId != 0 ? 0 : -1);
            event.addParam("gl_version", openGlVersion);
            event.addParam("gamma_flag", (flags & FLAG_GAMMA) == FLAG_GAMMA);
            event.addParam("eft_flag", (flags & FLAG_EFT) == FLAG_EFT);
            event.addParam("use_eft", useAtomicCounter);
            event.report();
        }
    }

    /**
     * Uploads the bitmap as mip level 0 of a new texture, unbinds it, and only then stores the id
     * that onDrawFrame uses as its readiness check.
     */
    private void loadTexture(Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            IntBuffer texNameIntBuffer = IntBuffer.allocate(1);
            int textureId = GlUtils.createTexture(texNameIntBuffer);


            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            this.textureId = textureId;
        }
    }

    /**
     * Returns null for an aspect change of 10% or less relative to the last frame. If the new
     * ratio is within 10% of the init ratio, it restores the full quad; otherwise it shrinks one
     * axis. Example: init and last 1920×1080 (1.778), new 1080×1920 (0.5625): the difference
     * 1.215/1.778 ≈ 0.68 exceeds both tests, and since 1.778 > 0.5625, x = 0.28125 and y = 1.
     */
    private FloatBuffer computeVertexCoords(int frameWidth, int frameHeight) {
        float lastAspectRatio = 1.0f * lastFrameWidth / lastFrameHeight;
        float aspectRatio = 1.0f * frameWidth / frameHeight;
        float ratioDiff = Math.abs(lastAspectRatio - aspectRatio);
        if( (ratioDiff / lastAspectRatio) <= 0.1f) {
            return null;
        }

        float initAspectRatio = 1.0f * initWidth / initHeight;

        // This difference is divided by lastAspectRatio, not initAspectRatio.
        if( (Math.abs(initAspectRatio - aspectRatio) / lastAspectRatio) <= 0.1f){
            if (vertexBuffer == null) {
                vertexBuffer = createFloatBuffer(VERTEX_COORDS);
            } else {
                vertexBuffer.put(VERTEX_COORDS).position(0);
            }
            return vertexBuffer;
        }

        // x and y are the quad's half-extents in clip space; yInv is the bottom edge.
        float x = 1.0f, y = 1.0f, yInv;
        if(initAspectRatio > aspectRatio) {
            x = 0.5f * 1.0f * aspectRatio;
            y = 1.0f;
        } else {
            y = 1.0f / aspectRatio * 0.5f;
        }
        yInv = -y;
        // Same corner order as VERTEX_COORDS, so TEX_COORDS and DRAW_ORDER still match.
        float[] coords = { -x, y, 0, -x, yInv, 0, x, yInv, 0, x, y, 0 };
        if (vertexBuffer == null) {
            vertexBuffer = createFloatBuffer(coords);
        } else {
            vertexBuffer.put(coords).position(0);
        }
        return vertexBuffer;
    }

    private void setupDrawState(TextureFrame textureFrame) {
        // Runs once per GL context; initialized is reset only in onSurfaceCreated. The program, attribute pointers,
        // matrix uniform and element buffer are assumed to stay set on this context for later
        // frames.
        boolean first = !initialized;
        if(first) {
            // One-time initialization.
            initialized = true;
            GLES30.glClearColor(0f, 0f, 0f, 1f);
            GLES30.glUseProgram(programId);

            int positionLocation = GLES30.glGetAttribLocation(programId, "a_position");
            GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, vertexBuffer);
            GLES30.glEnableVertexAttribArray(positionLocation);

            int texCoordLocation = GLES30.glGetAttribLocation(programId, "a_texCoords");
            GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, texCoordBuffer);
            GLES30.glEnableVertexAttribArray(texCoordLocation);

            int matrixLocation = GLES30.glGetUniformLocation(programId, "matrix");
            GLES30.glUniformMatrix4fv(matrixLocation, 1, false, transformMatrix, 0);

            // The same array is reused below for the counter buffer handle.
            int[] bufferHandle = new int[1];
            GLES30.glGenBuffers(1, bufferHandle, 0);
            elementBufferId = bufferHandle[0];
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, elementBufferId);
            // Unbound afterwards; drawFrame binds it again before each draw.
            GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, DRAW_ORDER.length * Short.BYTES, drawOrderBuffer, GLES30.GL_STATIC_DRAW);
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);

            // Create atomic counter buffer
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(useAtomicCounter) {
                    GLES31.glGenBuffers(1, bufferHandle, 0);
                    atomicCounterBufferId = bufferHandle[0];
                    GLES31.glBindBuffer(GLES31.GL_ATOMIC_COUNTER_BUFFER, atomicCounterBufferId);

                    // Eight bytes with no initial contents, since drawFrame writes zeros before
                    // every draw; base index 0 matches binding = 0 in the counter shaders.
                    GLES31.glBufferData(GLES31.GL_ATOMIC_COUNTER_BUFFER, counterBuffer.limit() * Integer.BYTES, null, GLES31.GL_DYNAMIC_COPY);
                    GLES31.glBindBufferBase(GLES31.GL_ATOMIC_COUNTER_BUFFER, 0, atomicCounterBufferId);
                    GLES31.glBindBuffer(GLES31.GL_ATOMIC_COUNTER_BUFFER, 0);
                }

            }

            // Seeds the last size so the first uploadVertices sees no change and never divides by
            // a zero height.
            lastFrameWidth = textureFrame.width;
            lastFrameHeight = textureFrame.height;
        }
    }

    /**
     * Must be called before onSurfaceCreated for the texture to load; onDrawFrame also reads the
     * bitmap's size on every frame.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
