/*
 * Shader renderer for external OES textures such as SurfaceTexture video frames, which cannot be
 * sampled as GL_TEXTURE_2D. It loads its shader sources from app resources when constructed, so
 * the editor config must already hold an app context.
 */
package com.bytedance.game.geditor.render.base;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.egl.GlUtils;

import static android.opengl.GLES20.*;

@TargetApi(15)
public class OesRenderer extends ShaderRenderer {
    public OesRenderer() {
        // Null sources are passed because the resources can only be read after the super call; the
        // setters fill them in before init compiles the program.
        super(null, null);
        Resources resources = GMediaEditorConfig.INSTANCE.getAppContext().getResources();
        setFragmentSource(GlUtils.readShaderAsset(resources, "fragment/baseOES.frag"));
        setVertexSource(GlUtils.readShaderAsset(resources, "vertex/base.vert"));
    }

    @Override
    protected void bindTexture(int texId) {
        glActiveTexture(GLES20.GL_TEXTURE0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        glUniform1i(textureLocation, 0);
    }
}
