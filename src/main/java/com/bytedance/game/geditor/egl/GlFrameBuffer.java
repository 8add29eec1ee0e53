/*
 * Wraps an offscreen framebuffer whose color attachment is a texture, allocated on the first bind
 * with the size and format set beforehand. handles keeps the GL names: [0] framebuffer, [1] color
 * texture, [2] depth renderbuffer, and [3] the framebuffer bound before bind, which unbind
 * restores. Later binds reuse the same objects until release deletes them and clears handles,
 * after which the next bind allocates again.
 */
package com.bytedance.game.geditor.egl;

import android.opengl.GLES20;

public class GlFrameBuffer implements FrameBuffer {


    private int width = 0;
    private int height = 0;
    private int format = GLES20.GL_RGBA;
    private int textureId = -1;

    /**
     * Null means nothing is allocated. In that state getTextureId returns -1, unbind does nothing
     * and release is a no-op.
     */
    private int[] handles;

    /**
     * Only used at the next allocation. Once bound, the texture keeps its old size until release.
     */
    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void unbind() {
        // Restores the binding saved in handles[3] at the last bind rather than always returning
        // to framebuffer 0.
        if(handles!=null){
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,handles[3]);
        }

    }

    @Override
    public int getTextureId() {
        return handles != null ? handles[1] : -1;
    }

    @Override
    public void release() {
        if (handles != null) {
            GlUtils.deleteFramebuffer(handles[0]);
            GlUtils.deleteTexture(handles[1]);
            // handles[2] stays 0 unless a depth renderbuffer was generated. bind never requests
            // one, so this branch is skipped for framebuffers it created.
            if (handles[2] > 0) {
                GLES20.glDeleteRenderbuffers(1, handles, 2);
            }
            handles = null;
        }
    }

    /**
     * Like setSize, the format only applies when storage is next allocated.
     */
    public void setFormat(int format) {
        this.format = format;
    }

    @Override
    public int bind() {
        // Always color-only: no depth renderbuffer is attached.
        boolean useDepth = false;
        return setupFramebuffer(width, height, useDepth);
    }

    /**
     * The first call allocates everything. Later calls save the current binding into handles[3],
     * rebind handles[0] and return glGetError, where 0 means success.
     */
    private int setupFramebuffer(int width, int height, boolean useDepth) {
        int glCode;
        if (null == handles) {
            glCode = createTexture(useDepth, width, height,
                    GLES20.GL_TEXTURE_2D,
                    format,
                    GLES20.GL_LINEAR,
                    GLES20.GL_LINEAR,
                    GLES20.GL_CLAMP_TO_EDGE,
                    GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, handles, 3);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handles[0]);
            glCode = GLES20.glGetError();
        }
        return glCode;
    }

    /**
     * 创建 framebuffer
     *
     * @param useDepth 是否需要分配深度缓存
     * @param w        需要分配的 buffer 宽度
     * @param h        需要分配的 buffer 高度
     * @return glGetError 的结果
     */
    private int createTexture(boolean useDepth, int w, int h, int target, int format, int minFilter, int magSheader, int wrapS, int wrapT) {
        //#2 生成frameBuffer缓冲区, 分配GPU显存空间
        int glCode;
        // Slot 2 starts at 0 and slot 3 is filled below. This lets release tell whether a depth
        // buffer exists, and lets unbind know what to restore.
        handles = new int[4];
        //生成frameBuffer缓冲区
        handles[0] = GlUtils.createFramebuffer();
        //#3 分配 texture 显存
        //先生成texture显存
        if (textureId != -1) {
            // A preset textureId is attached as it is, and its size, format and filtering are left
            // unchanged.
            handles[1] = textureId;
            GLES20.glBindTexture(GLES20.GL_TEXTURE, textureId);
        } else {
            // The next calls allocate empty w×h storage on target and set filtering and wrapping.
            // For example, 720×1280 RGBA with unsigned bytes reserves 720*1280*4 = 3,686,400
            // bytes.
            handles[1] = GlUtils.createTexture(false);
            //先分一块显存出来
            GLES20.glTexImage2D(target, 0, format, w, h, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
            //设置显存对应的缓冲区参数
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magSheader);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        }
        //#3 给framebuffer绑定分配的显存
        //记录当前绑定的framebuffer, 解绑时恢复
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, handles, 3);

        // glFramebufferTexture2D acts on whichever framebuffer is bound, so the new one must be
        // bound first. It stays bound on return, just as after a later bind.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handles[0]);

        //将texture作为framebuffer的颜色附着点
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target, handles[1], 0);


        //是否需要depth显存
        if (useDepth) {
            //先生成depth显存
            GLES20.glGenRenderbuffers(1, handles, 2);
            //绑定depth渲染缓冲
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, handles[2]);
            //给framebuffer分配depth显存
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, w, h);
            //将depth作为framebuffer的深度附着点
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, handles[2]);
        }
        // Returns the oldest pending GL error flag from the calls above, or 0 if none was raised.
        glCode = GLES20.glGetError();
        return glCode;
    }
}
