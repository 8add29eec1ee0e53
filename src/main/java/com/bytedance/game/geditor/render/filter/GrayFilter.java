/*
 * Timed filter that draws its input through the gray fragment shader from the app's assets, only
 * within the GGrayEffect's time window.
 */
package com.bytedance.game.geditor.render.filter;

import com.bytedance.game.geditor.api.effect.GGrayEffect;
import com.bytedance.game.geditor.config.GMediaEditorConfig;
import com.bytedance.game.geditor.egl.GlUtils;

public class GrayFilter extends TimedFilter {

    public GrayFilter(GGrayEffect effect, long baseTime) {
        super(effect, baseTime);
    }

    @Override
    protected void compileProgram() {
        // The fragment source must be set before super.compileProgram builds the program.
        setFragmentSource(
                GlUtils.readShaderAsset(
                        GMediaEditorConfig.INSTANCE.getAppContext().getResources(),
                        "fragment/gray.frag"));
        super.compileProgram();
    }
}
