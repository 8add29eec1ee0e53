/*
 * Callback interface that reports a render layer update together with a validity flag.
 */
package com.bytedance.game.geditor.model;

import com.bytedance.game.geditor.render.layer.RenderLayer;

public interface LayerCallback {

    void onLayerUpdate(boolean isVaild, RenderLayer layer);
}
