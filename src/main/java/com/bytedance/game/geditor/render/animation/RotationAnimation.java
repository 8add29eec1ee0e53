/*
 * Rotates by the effect's angle scaled by progress through the effect, with optional bounce
 * easing, on top of the base class time window.
 */
package com.bytedance.game.geditor.render.animation;

import com.bytedance.game.geditor.api.effect.EffectType;
import com.bytedance.game.geditor.api.effect.GRotationEffect;

public class RotationAnimation extends EffectAnimation {

    private float angle = 0;

    public RotationAnimation(long timestampUs, GRotationEffect rotationEffect, AnimationTransform context) {

        super(timestampUs, rotationEffect, context);

        this.angle = rotationEffect.getAngle();
        state.type = EffectType.ROTATION;
    }

    @Override
    public EffectState getStateAt(long timeUs) {
        if (super.getStateAt(timeUs) == null) {
            return null;
        }
        state.mode = EffectState.DrawMode.RENDER;
        // A zero or negative duration applies the full angle at once.
        if (durationUs <= 0) {
            state.setRotation(this.angle);
        } else {
            // Start 1,000,000, duration 2,000,000 and time 2,000,000 give a ratio of 0.5, so an
            // angle of 90 becomes 45.
            float ratio = (timeUs - startTimeUs) * 1f / durationUs;
            float st = 1.0f;
            if (ratio > 1f) {
                // Past the end, a keep effect holds the full angle; otherwise the factor is 0.
                st = effect.isKeep() ? 1.0f : 0;
            } else {
                if (effect.getEnableBounce()) {
                    st = computeBounce(timeUs - startTimeUs);
                } else {
                    st = ratio;
                }
            }

            state.setRotation(this.angle * st);
        }
        return state;
    }
}
