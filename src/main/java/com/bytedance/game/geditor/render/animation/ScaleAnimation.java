/*
 * Scales from 1 toward the effect's scaleX and scaleY by progress through the effect, with
 * optional bounce easing, inside the base class time window.
 */
package com.bytedance.game.geditor.render.animation;

import com.bytedance.game.geditor.api.effect.EffectType;
import com.bytedance.game.geditor.api.effect.GScaleEffect;

public class ScaleAnimation extends EffectAnimation {

    private float scaleX = 1;
    private float scaleY = 1;

    public ScaleAnimation(long timestampUs, GScaleEffect scaleEffect, AnimationTransform context) {
        super(timestampUs, scaleEffect, context);

        this.scaleX = scaleEffect.getScaleX();
        this.scaleY = scaleEffect.getScaleY();
        state.type = EffectType.SCALE;
    }

    @Override
    public EffectState getStateAt(long timeUs) {
        if (super.getStateAt(timeUs) == null) {
            return null;
        }
        state.mode = EffectState.DrawMode.RENDER;
        float sX = scaleX;
        float sY = scaleY;
        // A zero or negative duration applies the full scale at once.
        if (durationUs > 0) {
            float ratio = (timeUs - startTimeUs) * 1f / durationUs;
            float st = 1.0f;
            if (ratio > 1f) {
                st = effect.isKeep() ? 1.0f : 0.0f;
            } else {
                // The linear ratio is the default, and bounce replaces it when enabled.
                st = ratio;
                if (effect.getEnableBounce()) {
                    st = computeBounce(timeUs - startTimeUs);
                }
            }
            // Interpolates from 1: scaleX 2 at factor 0.5 gives 1.5, and factor 0 gives 1, which
            // is no scaling.
            sX = st * (scaleX - 1) + 1;
            sY = (scaleY - 1) * st + 1;
        }
        state.setScale(sX, sY);
        return state;
    }
}
