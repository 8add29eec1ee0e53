/*
 * Renderable that reports whether it should draw at a given pts.
 */
package com.bytedance.game.geditor.render.filter;

import com.bytedance.game.geditor.render.base.Renderable;

public interface TimedRenderable extends Renderable {
    boolean isActive(long pts);
}
