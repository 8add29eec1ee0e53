/*
 * Shader renderer for ordinary 2D textures. It reads the vertex and fragment shader sources from
 * the app's resources by asset path, either the default pair or the paths given to the second
 * constructor, and keeps the base class's unit-0 GL_TEXTURE_2D binding.
 */
package com.bytedance.game.geditor.render.base;

import android.content.res.Resources;

import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.egl.GlUtils;

public class TextureRenderer extends ShaderRenderer {

    public TextureRenderer() {
        super(null, null);
        Resources resources = GMediaEditorConfig.INSTANCE.getAppContext().getResources();
        setFragmentSource(GlUtils.readShaderAsset(resources, "fragment/baseTexture.frag"));
        setVertexSource(GlUtils.readShaderAsset(resources, "vertex/base.vert"));
    }

    /**
     * Both arguments are asset paths, not shader source, and are read in the same way as the
     * default pair.
     */
    public TextureRenderer(String vertexSha, String fragmentSha) {
        super(null, null);
        Resources resources = GMediaEditorConfig.INSTANCE.getAppContext().getResources();
        setFragmentSource(GlUtils.readShaderAsset(resources, fragmentSha));
        setVertexSource(GlUtils.readShaderAsset(resources, vertexSha));
    }

}
