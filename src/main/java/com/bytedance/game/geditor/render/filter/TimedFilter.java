/*
 * Texture renderer that draws only while an effect's time window applies. The window is baseTime
 * plus the effect's start, with start and duration scaled by 1,000,000; a non-positive duration
 * makes it open-ended.
 */
package com.bytedance.game.geditor.render.filter;

import android.opengl.GLES20;

import com.bytedance.game.geditor.api.effect.IBaseEffect;
import com.bytedance.game.geditor.render.base.TextureRenderer;

public class TimedFilter
        extends TextureRenderer implements TimedRenderable {
    protected long startTime = 0;
    protected long endTime = 0;
    private IBaseEffect effect;
    protected final int[] savedViewport = new int[4];

    public TimedFilter(IBaseEffect effect, long baseTime) {
        this.effect = effect;
        startTime = baseTime + (long) (effect.getStartTime() * 1000 * 1000);
        long duration = (long) (this.effect.getDuration() * 1000 * 1000);
        endTime = startTime + duration;
        if (effect.getDuration() <= 0.0f) {
            endTime = Long.MAX_VALUE;
        }
    }

    private void renderInViewport(long pts) {
        // Draws at frame size, then restores the caller's viewport.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        super.drawFrame(pts);
        GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    @Override
    public boolean isActive(long pts) {
        return pts >= startTime && pts <= endTime;
    }

    @Override
    public void drawFrame(long pts) {
        // After the window, isKeep keeps drawing; otherwise the released flag is set once, and
        // nothing is drawn before the start.
        if (isActive(pts)) {
            renderInViewport(pts);
        } else if (effect.isKeep() && pts > startTime) {
            renderInViewport(pts);
        } else if (!released && pts > startTime) {
            released = true;
        }
    }
}
