/*
 * Base callback for render events, with empty defaults so subclasses override only what they need.
 */
package com.jalrofen.together.render;

public abstract class RenderEventListener {

    public void onRenderThreadRareCall() {

    }

    public void onReceiveTextureId(int textureId) {

    }
}
